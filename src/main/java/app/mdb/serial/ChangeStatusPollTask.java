/*
 * Polls the change dispenser status on each timer tick while a payment flow is active, and reacts
 * to the reported status code. It sends getChangeStatus through MdbSerialManager, caches the
 * status and change amount in PaymentFlowManager statics, and passes status 2 to the controller's
 * callback. It then stops the PollChange timer and settles the flow for status 0, 2 or 3. Status 1
 * or any other code leaves the timer running for the next tick.
 */
package app.mdb.serial;

import app.helpers.AppLog;
import app.helpers.TimerManager;
import app.logupload.AlarmReporter;
import app.payment.PaymentController;
import com.auto.dh_pad.ui.activity.HardwareCallback;
import protocol.params.TwoIntReplyPara;

public final class ChangeStatusPollTask implements TimerManager.TimerCallback {
    /**
     * Fixed when the poll is created; on status 2 it chooses between confirming the payment and
     * reporting a failed step.
     */
    public final boolean sellSuccess;

    public ChangeStatusPollTask(boolean sellSuccess) {
        this.sellSuccess = sellSuccess;
    }

    @Override
    public final void onFinish() {
        boolean flag = this.sellSuccess;
        PaymentFlowManager paymentFlow;
            // If the flow was ended elsewhere, the timer cancels itself and no serial request is
            // sent.
            if (!PaymentFlowManager.flowActive) {
                TimerManager.getInstance().cancelTimer("MDBPaymentFlowManager-PollChange");
            } else {
                MdbSerialManager serialManager = MdbSerialManager.INSTANCE;
                MdbResult result = serialManager.execute("getChangeStatus", CashStatusRequestFactory.INSTANCE, CashStatusHandler.INSTANCE);
                // A failed or empty reply is skipped without logging; the next tick retries.
                if (!result.success) {
                    return;
                }

                Object resultData = result.data;
                if (resultData == null) {
                    return;
                }

                TwoIntReplyPara changeStatus = (TwoIntReplyPara) resultData;
                int statusCode = changeStatus.first;
                int changeMultiple = changeStatus.second;
                long now = System.currentTimeMillis();
                StringBuilder stringBuilder;
                // The reading counts as changed when either value differs from the cached one, or
                // when 2000 ms have passed since the last update. Example: the same status and
                // amount 1500 ms later is not logged, but at 2000 ms it is logged and the
                // timestamp refreshed. StartPaymentTask seeds the cache with Integer.MIN_VALUE and
                // time 0, so the first reply always counts.
                boolean changed = (statusCode == PaymentFlowManager.statusCode && changeMultiple == PaymentFlowManager.changeBalance ? 0 : 1) != 0 || now - PaymentFlowManager.lastUpdateTime >= 2000L;
                if (changed) {
                    stringBuilder = new StringBuilder("MDBPaymentFlowManager- [getChangeStatus] <- success: status=");
                    AppLog.logMessage(stringBuilder.append(statusCode).append(", changeMultiple=").append(changeMultiple).toString());
                    PaymentFlowManager.statusCode = statusCode;
                    PaymentFlowManager.changeBalance = changeMultiple;
                    PaymentFlowManager.lastUpdateTime = now;
                }

                // The callback is notified before the switch below, so the controller hears about
                // status 2 before completePayment runs.
                PaymentCallback paymentCallback = PaymentFlowManager.callback;
                if (paymentCallback != null) {
                    PaymentController.MdbCallback hardwareCallback = (PaymentController.MdbCallback) paymentCallback;
                    if (hardwareCallback.controller.released) {
                        AppLog.logMessage("HardwareCtrl MDB onChangeStatusUpdated -> controller已释放，忽略回调");
                    } else {
                        AppLog.logMessage(
                                new StringBuilder("HardwareCtrl MDB：找零状态 status=").append(statusCode).append(", changeMultiple=")
                                        .append(changeMultiple).append(", sellSuccess=")
                                        .append(flag).toString()
                        );
                        // Only status 2 reaches the controller. With sellSuccess true it confirms
                        // using the controller's lastMessage; with false it reports a failed step
                        // with code -1.
                        if (statusCode == 2) {
                            if (flag) {
                                ((HardwareCallback)hardwareCallback.controller.callback).onPaymentConfirmed(hardwareCallback.controller.lastMessage);
                            } else {
                                ((HardwareCallback)hardwareCallback.controller.callback).onStepFailed("onChangeStatusUpdated", -1, "onChangeStatusUpdated-取消交易退钱");
                            }
                        }
                    }
                }

                // Codes 0 and 3 stop polling, report a failure and end the flow with true; code 2
                // stops polling and completes the payment; 1 and unknown codes keep polling.
                switch (statusCode) {
                    case 0:
                        stringBuilder = new StringBuilder("MDBPaymentFlowManager- [status=0, 找零空闲] ->>> 状态异常, 请联系管理员找零。 changeMultiple=");
                        AppLog.logMessage(stringBuilder.append(changeMultiple).toString());
                        TimerManager.getInstance().cancelTimer("MDBPaymentFlowManager-PollChange");

                        // A failure result with code 4440 and tag SpareChange, handed to
                        // reportFailure before endFlow(true).
                        MdbResult spareChangeResult = new MdbResult<>(
                                false,
                                4440,
                                "找零空闲",
                                "SpareChange",
                                null
                        );
                        paymentFlow = PaymentFlowManager.INSTANCE;
                        paymentFlow.reportFailure("spareChange", spareChangeResult);
                        paymentFlow.endFlow(true);
                        break;
                    case 1:
                    default:
                        break;
                    case 2:
                        stringBuilder = new StringBuilder("MDBPaymentFlowManager- [STEP6][pollChange] change finished, status=");
                        AppLog.logMessage(stringBuilder.append(statusCode).append(", multiple=").append(changeMultiple).toString());
                        TimerManager.getInstance().cancelTimer("MDBPaymentFlowManager-PollChange");
                        // completePayment runs for status 2 regardless of sellSuccess; sellSuccess
                        // affects only the controller callback above.
                        PaymentFlowManager.INSTANCE.completePayment();
                        break;
                    case 3:
                        stringBuilder = new StringBuilder("MDBPaymentFlowManager- [status=3, 零钱不足] ->>> 状态异常, 请联系管理员找零。 changeMultiple=");
                        AppLog.logMessage(stringBuilder.append(changeMultiple).toString());
                        TimerManager.getInstance().cancelTimer("MDBPaymentFlowManager-PollChange");
                        // Status 3 sets coinLack and raises alarm 4511-0000 before failing the
                        // flow.
                        MdbSerialManager.coinLack = true;

                        AlarmReporter.INSTANCE.reportAlarm("4511-0000");
                        paymentFlow = PaymentFlowManager.INSTANCE;
                        // A failure result with code 4443 and tag LackOfChange, reported just as
                        // in the status 0 case.
                        MdbResult lackOfChangeResult = new MdbResult<>(
                                false,
                                4443,
                                "找零不足",
                                "LackOfChange",
                                null
                        );
                        paymentFlow.reportFailure("lackChange", lackOfChangeResult);
                        paymentFlow.endFlow(true);
                        break;
                }
            }
    }
}
