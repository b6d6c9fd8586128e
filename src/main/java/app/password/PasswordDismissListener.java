package app.password;

import android.content.DialogInterface;

/**
 * Stops the countdown when the admin password dialog closes.
 */
public final class PasswordDismissListener implements DialogInterface.OnDismissListener {
    public final PasswordDialogState state;

    public PasswordDismissListener(PasswordDialogState state) {
        this.state = state;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        state.cancel();
    }
}
