/*
 * Runs when a cancel timer fires and decides whether the current payment flow is really cancelled,
 * working on the static state held in PaymentFlowManager. It drops the request when no flow is
 * active, when the generation it captured no longer matches PaymentFlowManager.controllerReleased,
 * or when pollStarted is set. Otherwise it reads the latest paid amount over the serial link and
 * keeps the order if that amount reaches PaymentFlowManager.limit. Only when the amount falls
 * short does it stop both poll timers, notify the result and then the payment outcome in a fixed
 * order, optionally request a refund on channel 1, and end the flow.
 */
package app.mdb.serial;

import androidx.lifecycle.y_2;
import app.helpers.AppLog;
import app.helpers.MainThread;
import app.helpers.TimerManager;
import protocol.params.PmReplyPara;

public final class CancelPaymentTask implements TimerManager.TimerCallback {
    /**
     * Generation captured when the cancel was scheduled; compared with
     * PaymentFlowManager.controllerReleased so that a cancel aimed at an earlier flow does
     * nothing.
     */
    public final int cancelGen;
    public final boolean needRefund;
    /**
     * Amount passed to changeBalance as the refund; it is used only when needRefund is true, the
     * channel is 1 and the value is above zero.
     */
    public final int refundMultiple;

    public CancelPaymentTask(int cancelGen, boolean needRefund, int refundMultiple) {
        this.cancelGen = cancelGen;
        this.needRefund = needRefund;
        this.refundMultiple = refundMultiple;
    }

    @Override
    public final void onFinish() {
        int gen = cancelGen;
        boolean needRefund = this.needRefund;
        int refundMultiple = this.refundMultiple;
        StringBuilder stringBuilder;
            // A cancel is stale if the flow has ended or a newer generation was recorded. For
            // example, cancelGen=3 with controllerReleased=4 is only logged, and no timer or state
            // is touched.
            if (!PaymentFlowManager.flowActive || gen != PaymentFlowManager.controllerReleased) {
                AppLog.logMessage(new StringBuilder("MDBPaymentFlowManager- [CANCEL][ignored] cancelPayment, flow not active or superseded (active=").append(PaymentFlowManager.flowActive).append(", cancelGen=").append(gen).append(", curGen=").append(PaymentFlowManager.controllerReleased).append(')').toString());
            } else {
                stringBuilder = new StringBuilder("MDBPaymentFlowManager- [CANCEL][start] channel=");
                PaymentFlowManager paymentFlow = PaymentFlowManager.INSTANCE;
                stringBuilder.append(paymentFlow.channelName(PaymentFlowManager.channel)).append(", needRefund=").append(needRefund).append(", refundMultiple=").append(refundMultiple).append(", lastPaidMultiple=");
                AppLog.logMessage(stringBuilder.append(PaymentFlowManager.balanceCoin0).toString());
                // While pollStarted is set the cancel is blocked outright: the polls keep running
                // and the flow stays active.
                if (PaymentFlowManager.pollStarted) {
                    AppLog.logMessage("MDBPaymentFlowManager- [CANCEL][ignored] (1/2) 正在收款, 拦截取消交易");
                } else {
                    MdbResult amountResult;
                    StringBuilder stringBuilder2 = new StringBuilder("MDBPaymentFlowManager- [CANCEL][skip] check Amount, requiredMultiple=");
                    stringBuilder2.append(PaymentFlowManager.limit);
                    AppLog.logMessage(stringBuilder2.toString());
                    MdbSerialManager serialManager = MdbSerialManager.INSTANCE;
                    // Asks the device for the amount paid so far; this reading decides between
                    // keeping the order and cancelling.
                    amountResult = serialManager.getPayAmount();
                    stringBuilder = new StringBuilder("MDBPaymentFlowManager- [CANCEL][skip] latestAmountResult=");
                    stringBuilder.append(amountResult).append(", requiredMultiple=");
                    AppLog.logMessage(stringBuilder.append(PaymentFlowManager.limit).toString());
                    Object amountData;
                    // When the query fails or returns no data, the cached balanceCoin0 is used
                    // instead. The > 0 test also rejects the Integer.MIN_VALUE that
                    // StartPaymentTask stores before any reading, so a flow with no reading falls
                    // through to the cancel. Example: limit=5 and cached balanceCoin0=6 within
                    // limits, so the order is kept.
                    if (!amountResult.success || (amountData = amountResult.data) == null) {
                        if (PaymentFlowManager.balanceCoin0 > 0 && !paymentFlow.isOverLimit(PaymentFlowManager.balanceCoin0, PaymentFlowManager.balanceCoin1) && PaymentFlowManager.balanceCoin0 >= PaymentFlowManager.limit) {
                            stringBuilder = new StringBuilder("MDBPaymentFlowManager- [CANCEL][skip] 2 amount is enough, keep order. latestPaidMultiple=");
                            AppLog.logMessage(stringBuilder.append(PaymentFlowManager.balanceCoin0).append(", requiredMultiple=").append(PaymentFlowManager.limit).toString());
                            // Keeping the order posts y_2.i to the main thread and returns without
                            // cancelling timers or ending the flow.
                            MainThread.INSTANCE.post(y_2.i);
                            return;
                        }
                    } else {
                        PmReplyPara amountReply = (PmReplyPara) amountData;
                        int latestPaidMultiple = amountReply.multiple;
                        int latestPayType = amountReply.payType;
                        // An amount rejected by isOverLimit is neither cached nor used to keep the
                        // order; the cancel proceeds with whatever balanceCoin0 already held.
                        if (paymentFlow.isOverLimit(latestPaidMultiple, latestPayType)) {
                            stringBuilder = new StringBuilder("MDBPaymentFlowManager- [CANCEL][skip] 忽略异常金额，继续取消 latestPaidMultiple=");
                            AppLog.logMessage(stringBuilder.append(latestPaidMultiple).append(", payType=").append(latestPayType).append(", required=").append(PaymentFlowManager.limit).toString());
                        } else {
                            // Caches the fresh reading so that the refund decision below sees it.
                            // Example: limit=5 and a reading of 3 is stored as 3; it is below the
                            // limit, so the cancel continues with hasReceivedAmount true.
                            PaymentFlowManager.balanceCoin0 = latestPaidMultiple;
                            if (latestPaidMultiple >= PaymentFlowManager.limit) {
                                stringBuilder = new StringBuilder("MDBPaymentFlowManager- [CANCEL][skip] 1 amount is enough, keep order. latestPaidMultiple=");
                                AppLog.logMessage(stringBuilder.append(latestPaidMultiple).append(", requiredMultiple=").append(PaymentFlowManager.limit).toString());
                                MainThread.INSTANCE.post(y_2.i);
                                return;
                            }
                        }
                    }

                    // From here the cancel is committed: both repeating polls are stopped by name
                    // before any notification goes out.
                    TimerManager.getInstance().cancelTimer("MDBPaymentFlowManager-PollAmount");
                    TimerManager.getInstance().cancelTimer("MDBPaymentFlowManager-PollChange");

                    try {
                        int paidMultiple = PaymentFlowManager.balanceCoin0;
                        boolean hasReceivedAmount = paidMultiple > 0;
                        stringBuilder = new StringBuilder("MDBPaymentFlowManager- [CANCEL] hasReceivedAmount=");
                        AppLog.logMessage(stringBuilder.append(hasReceivedAmount).append(", latestPaidMultiple=").append(paidMultiple).toString());
                        // pollStarted is checked a second time, after the serial query and the
                        // timer cancellation; if it is set now, the cancel stops with the polls
                        // already cancelled and the flow still active.
                        if (PaymentFlowManager.pollStarted) {
                            AppLog.logMessage("MDBPaymentFlowManager- [CANCEL][ignored] (2/2) 正在收款, 拦截取消交易");
                        } else {
                            // Marked before any notification, and stays set for the rest of this
                            // cancel.
                            PaymentFlowManager.refundRunning = true;
                            StringBuilder stringBuilder3;
                            if (hasReceivedAmount) {
                                stringBuilder3 = new StringBuilder("MDBPaymentFlowManager- [CANCEL][notifyResult] <- ");
                                // When money was received, a failed result is reported first; the
                                // refund below is attempted only after this report.
                                AppLog.logMessage(stringBuilder3.append(paymentFlow.describeResult(paymentFlow.notifyResultWithRetry(false))).toString());
                                // All three conditions must hold: a refund was requested, the flow
                                // is on channel 1, and the refund amount is positive.
                                if (needRefund && PaymentFlowManager.channel == 1 && refundMultiple > 0) {
                                    stringBuilder3 = new StringBuilder("MDBPaymentFlowManager- [CANCEL][refund-changeBalance] -> refundMultiple=");
                                    AppLog.logMessage(stringBuilder3.append(refundMultiple).toString());
                                    stringBuilder3 = new StringBuilder("MDBPaymentFlowManager- [CANCEL][refund-changeBalance] <- ");
                                    AppLog.logMessage(stringBuilder3.append(paymentFlow.describeResult(serialManager.changeBalance(refundMultiple))).toString());
                                    // After the refund request, PollChangeTask is posted to the
                                    // main thread so that the change status is followed up.
                                    MainThread.INSTANCE.post(PollChangeTask.INSTANCE);
                                }
                            } else {
                                AppLog.logMessage("MDBPaymentFlowManager- [CANCEL] 未收到金额，仅执行 notifyPayment(false)");
                            }

                            // Both notifyPayment calls run in every committed cancel, false before
                            // true, whether or not money was received; their results are only
                            // logged.
                            AppLog.logMessage("MDBPaymentFlowManager- [CANCEL][notifyPayment] -> paySuccess=false");
                            stringBuilder3 = new StringBuilder("MDBPaymentFlowManager- [CANCEL][notifyPayment] <- ");
                            AppLog.logMessage(stringBuilder3.append(paymentFlow.describeResult(paymentFlow.notifyPaymentWithRetry(false, "CANCEL-false"))).toString());
                            AppLog.logMessage("MDBPaymentFlowManager- [CANCEL][notifyPayment] -> paySuccess=true");
                            stringBuilder3 = new StringBuilder("MDBPaymentFlowManager- [CANCEL][notifyPayment] <- ");
                            AppLog.logMessage(stringBuilder3.append(paymentFlow.describeResult(paymentFlow.notifyPaymentWithRetry(true, "CANCEL-true"))).toString());
                            // The flow always ends with false here, after both notifications.
                            paymentFlow.endFlow(false);
                        }
                    } catch (Exception exception) {
                        // Any exception in the committed part is logged and the flow is still
                        // ended with false, so this path finishes the same way as the normal one.
                        stringBuilder2 = new StringBuilder("MDBPaymentFlowManager- [CANCEL] doCancelPaymentInternal exception -> ");
                        AppLog.error(stringBuilder2.append(exception.getMessage()).toString());
                        AppLog.logException(exception);
                        paymentFlow.endFlow(false);
                    }
                }
            }
    }
}
