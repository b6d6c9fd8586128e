/*
 * Runs when a delayed-cancel timer finishes and starts the payment cancel for one order. For an
 * MDB payment it marks the activity as waiting and asks the hardware controller to cancel. If that
 * cancel was not scheduled, it cancels the order at once; otherwise it arms a 15000 ms watchdog. A
 * non-MDB payment only arms a 2000 ms "DelayCancel" timer. Any exception falls back to cancelling
 * the order directly, so the order is still cancelled after a failure.
 */
package app.ui;

import com.auto.dh_pad.ui.activity.PayActivity;

import app.helpers.AppLog;
import app.helpers.TimerManager;
import app.serial2.ParamParser;
import app.serial2.PayUploadCallback;
import device.platform.ExceptionFormatter;

import java.util.Objects;

public final class DelayedPaymentCancel implements TimerManager.TimerCallback
{
    public final PayActivity activity;
    public final boolean mdbPayment;
    public final String orderId;

    @Override
    public final void onFinish() {
        final PayActivity activity = this.activity;
        final boolean mdbPayment = this.mdbPayment;
        final String orderId = this.orderId;
        final int defaultResultType = PayActivity.DEFAULT_RESULT_TYPE;
        Objects.requireNonNull(activity);
        try {
            if (mdbPayment) {
                // The waiting flag is set before cancelPayment2 runs, so it is already true during
                // that call.
                activity.isWaitingCancel = true;
                AppLog.logMessage(orderId + " -> MDB支付，先执行退款流程，完成后再取消订单");
            }
            final boolean a = activity.mHardwareController.cancelPayment2();
            if (mdbPayment) {
                // A false result means no cancel was scheduled, so the flag is cleared and the
                // order is cancelled and the screen left right away.
                if (!a) {
                    AppLog.logMessage(orderId + " -> MDB流程已结束，cancelPayment未调度，直接取消订单");
                    activity.isWaitingCancel = false;
                    activity.requestCancelOrderThenNavigate(orderId);
                }
                else {
                    final TimerManager instance = TimerManager.getInstance();
                    final ParamParser paramParser = new ParamParser(activity, orderId, 3);
                    // The watchdog named "pay_mdb_cancel_watchdog" fires after 15000 ms unless
                    // done earlier, carrying the activity, the order id and mode 3.
                    instance.scheduleUntilDone("pay_mdb_cancel_watchdog", 15000L, paramParser);
                }
            }
            else {
                final TimerManager instance2 = TimerManager.getInstance();
                final PayUploadCallback payUploadCallback = new PayUploadCallback(activity, orderId, 4);
                // Non-MDB payments still called cancelPayment2 above, and the order cancel is then
                // left to the "DelayCancel" timer with mode 4.
                instance2.scheduleUntilDone("DelayCancel", 2000L, payUploadCallback);
            }
        }
        catch (Exception ex) {
            AppLog.error(ExceptionFormatter.format(ex, android.support.v4.media.b_2.d("scheduleCancelPaymentThenMaybeCancelOrder -> ")));
            AppLog.logException(ex);
            // Cancelling the order on failure keeps the screen from staying stuck after an
            // exception.
            activity.requestCancelOrderThenNavigate(orderId);
        }
    }

    public DelayedPaymentCancel(final PayActivity activity, final boolean mdbPayment, final String orderId) {
        this.activity = activity;
        this.mdbPayment = mdbPayment;
        this.orderId = orderId;
    }
}
