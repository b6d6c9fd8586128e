/*
 * Applies a cash amount update to the payment screen from a callback. It marks whether the
 * received amount covers the payable amount and refreshes the cash hint text. A log line is
 * written only when the received amount, payable amount or enough-flag changed, or when at least
 * 2000 ms have passed since the last logged update, and the activity fields that are compared are
 * updated at the same time.
 */
package app.ui;

import android.widget.TextView;

import com.auto.dh_pad.R;
import com.auto.dh_pad.ui.activity.HardwareCallback;
import com.auto.dh_pad.ui.activity.PayActivity;

import app.helpers.AppLog;
import device.platform.ExceptionFormatter;

import java.util.Objects;

public final class AmountUpdateRunnable implements Runnable
{
    public final HardwareCallback callback;
    public final int received;
    public final int payable;

    @Override
    public final void run() {
        final HardwareCallback callback = this.callback;
        final int received = this.received;
        final int payable = this.payable;
        Objects.requireNonNull(callback);
        try {
            final PayActivity activity = callback.getOwner();
            // Amounts are compared as ints. Example: received 500 against payable 450 sets the
            // flag to true.
            activity.isPaymentAmountEnough = (received >= payable);
            final long currentTimeMillis = System.currentTimeMillis();
            // The fields mLastCountdownSecond, mLastCountdownStep and isPollingPaused here hold
            // the last logged received amount, payable amount and enough-flag, as the assignments
            // below show.
            final int n = (received != activity.mLastCountdownSecond || payable != activity.mLastCountdownStep || activity.isPaymentAmountEnough != activity.isPollingPaused) ? 1 : 0;
            final int n2 = (currentTimeMillis - activity.mCountdownStartTimeMs >= 2000L) ? 1 : 0;
            if (n != 0 || n2 != 0) {
                AppLog.logMessage("hardwareCallback.onAmountUpdated -> 已收=" + received + ", 应收=" + payable + ", isEnough=" + activity.isPaymentAmountEnough);
                activity.mLastCountdownSecond = received;
                activity.mLastCountdownStep = payable;
                activity.isPollingPaused = activity.isPaymentAmountEnough;
                activity.mCountdownStartTimeMs = currentTimeMillis;
            }
            final TextView mTvCashHint = activity.mTvCashHint;
            if (mTvCashHint != null) {
                // The received value is divided by 100.0f for display, so 1250 shows as 12.5.
                mTvCashHint.setText((CharSequence)(activity.getString(R.string.cash_hint) + "    " + activity.getString(R.string.cash_paid) + received / 100.0f));
            }
        }
        catch (Exception ex) {
            AppLog.error(ExceptionFormatter.format(ex, android.support.v4.media.b_2.d("hardwareCallback.onAmountUpdated UI -> ")));
            AppLog.logException(ex);
        }
    }

    public AmountUpdateRunnable(final HardwareCallback callback, final int received, final int payable) {
        this.callback = callback;
        this.received = received;
        this.payable = payable;
    }
}
