/*
 * Owns the countdown timer of the admin password dialog: PasswordShowListener calls start when the
 * dialog shows, and PasswordDismissListener calls cancel when it closes.
 */
package app.password;

import android.app.AlertDialog;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * The 39 s countdown of the admin password dialog: shows the seconds left and closes the dialog
 * at the end.
 */
public final class PasswordDialogState {
    public final TextView countdownText;
    public final AlertDialog dialog;
    public CountDownTimer timer;

    public PasswordDialogState(TextView countdownText, AlertDialog dialog) {
        this.countdownText = countdownText;
        this.dialog = dialog;
    }

    public final void start() {
        // Stops any earlier timer first, so a repeated start never leaves two countdowns running
        // on the same dialog.
        cancel();
        timer = new CountDownTimer(39000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division rounds the time left down: 38500 ms shows 38.
                countdownText.setText((millisUntilFinished / 1000) + "秒内请输入密码");
            }

            @Override
            public void onFinish() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        };
        timer.start();
    }

    public final void cancel() {
        if (timer != null) {
            timer.cancel();
            // Clearing the field makes a second cancel do nothing.
            timer = null;
        }
    }
}
