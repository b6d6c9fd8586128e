/*
 * Two-minute countdown, ticking once a second, that writes the remaining whole seconds into the
 * picker's timer view and dismisses the picker when time runs out. A null timer view is skipped on
 * every tick and at the finish.
 */
package app.view;

import android.os.CountDownTimer;
import android.widget.TextView;

import app.helpers.AppLog;

public final class LoadingCountDownTimer extends CountDownTimer {

    public final PayWayPicker picker;

    public LoadingCountDownTimer(PayWayPicker payWayPicker) {
        super(120000, 1000);
        this.picker = payWayPicker;
    }

    public final void onFinish() {
        this.picker.dismiss();
        TextView textView = this.picker.timerInfoView;
        if (textView != null) {
            // Puts the label back to the full 120 seconds after dismissing, ready for the next
            // run.
            textView.setText("120S");
        }
        AppLog.debug("countDownTimer -> onFinish()");
    }

    public final void onTick(long j) {
        // Integer division floors the remainder: 119,500 ms left shows as "119s".
        int i = (int) (j / ((long) 1000));
        AppLog.debug("Dialog -> countDownTimer -> onTick - millisUntilFinished->" + j + ", value-> " + i);
        TextView textView = this.picker.timerInfoView;
        if (textView != null) {
            textView.setText(i + "s");
        }
    }
}
