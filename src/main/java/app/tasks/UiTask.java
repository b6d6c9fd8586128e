package app.tasks;

import android.widget.TextView;

import com.auto.dh_pad.ui.activity.HardwareCallback;
import com.auto.dh_pad.ui.activity.PayActivity;

import app.helpers.AppLog;
import device.platform.ExceptionFormatter;

/**
 * Runs a hardware-controller event on the UI thread of the pay page; kind picks the event.
 * 2: the MDB board reports it is verifying (message shown in the cash hint, and the page now waits
 * for the MDB cancel flow to end).
 */
public final class UiTask implements Runnable {
    public final HardwareCallback callback;
    public final String message;
    public final int kind;

    @Override
    public final void run() {
        try {
            PayActivity activity = callback.getOwner();
            switch (kind) {
                case 2:
                default: {
                    // Ignored once the page has released its resources or is closing.
                    if (activity.isReleased || activity.isFinishing()) {
                        return;
                    }
                    activity.isWaitingCancel = true;
                    TextView hint = activity.mTvCashHint;
                    if (hint != null) {
                        hint.setText(message);
                    }
                    return;
                }
            }
        } catch (Exception ex) {
            AppLog.error(ExceptionFormatter.format(ex, new StringBuilder("hardwareCallback.onVerifying UI -> ")));
            AppLog.logException(ex);
        }
    }

    public UiTask(HardwareCallback callback, String message, int kind) {
        this.callback = callback;
        this.message = message;
        this.kind = kind;
    }
}
