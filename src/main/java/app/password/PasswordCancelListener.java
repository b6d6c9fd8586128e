package app.password;

import android.content.DialogInterface;

/**
 * Negative button of the admin password dialog: closes it.
 */
public final class PasswordCancelListener implements DialogInterface.OnClickListener {
    public static final PasswordCancelListener INSTANCE = new PasswordCancelListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
