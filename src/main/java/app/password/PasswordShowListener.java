package app.password;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.auto.dh_pad.ui.base.BaseActivity;

import app.helpers.AppLog;

/**
 * Starts the countdown when the admin password dialog shows, and checks the password on the
 * positive button (the dialog stays open on a wrong password). A right password closes it; what
 * the admin access then opens is not in the first commit, so nothing more is done.
 */
public final class PasswordShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final EditText input;
    public final PasswordDialogState state;
    public final BaseActivity activity;

    public PasswordShowListener(AlertDialog dialog, EditText input, PasswordDialogState state, BaseActivity activity) {
        this.dialog = dialog;
        this.input = input;
        this.state = state;
        this.activity = activity;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        state.start();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (!AdminSession.getInstance().verify(text)) {
                activity.showToast("密码错误");
                return;
            }
            AppLog.logMessage("管理员密码验证通过");
            dialog.dismiss();
        });
    }
}
