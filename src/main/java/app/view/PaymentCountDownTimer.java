/*
 * Two-minute countdown, ticking once a second, that writes the remaining whole seconds into
 * PaySelectDialog's timer view and dismisses the dialog when time runs out. A null timer view, as
 * before createView has run, is skipped.
 */
package app.view;

import android.os.CountDownTimer;
import android.widget.TextView;

import app.helpers.AppLog;

public final class PaymentCountDownTimer extends CountDownTimer {

    public final PaySelectDialog dialog;

    public PaymentCountDownTimer(PaySelectDialog paySelectDialog) {
        super(120000, 1000);
        this.dialog = paySelectDialog;
    }

    public final void onFinish() {
        this.dialog.dismiss();
        TextView textView = this.dialog.timerInfoView;
        if (textView != null) {
            // Puts the label back to the full 120 seconds after dismissing, ready for the next
            // show.
            textView.setText("120S");
        }
        AppLog.debug("countDownTimer -> onFinish()");
    }

    public final void onTick(long j) {
        // Integer division floors the remainder: 59,999 ms left shows as "59s".
        int i = (int) (j / ((long) 1000));
        AppLog.debug("Dialog -> countDownTimer -> onTick - millisUntilFinished->" + j + ", value-> " + i);
        TextView textView = this.dialog.timerInfoView;
        if (textView != null) {
            textView.setText(i + "s");
        }
    }
}
