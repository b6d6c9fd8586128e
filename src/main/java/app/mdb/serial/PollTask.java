/*
 * Drives the MDB payment flow from a timer callback in one of two modes chosen by the constructor
 * argument: 0 polls the paid amount, and any other value watches the serial port. Each amount tick
 * reads a PmReplyPara and then takes one of three paths: a device-side cancel, a logged and
 * ignored out-of-range amount, or forwarding the amount to the controller. On the forwarding path,
 * once the limit is met, it stops polling and, unless a refund is running, reports change.
 * Watchdog ticks reconnect a closed port or refresh hardware flags and, when throttled in, read
 * the pulse sensor. Flags and last-seen values sit in static fields of PaymentFlowManager and
 * MdbSerialManager, shared across ticks.
 */
package app.mdb.serial;

import app.helpers.AppLog;
import app.helpers.CodeMatcher;
import app.helpers.TimerManager;
import app.logupload.UploadThrottle;
import app.payment.PaymentController;
import app.ui.AmountUpdateRunnable;
import app.json.JsonUtils;
import com.auto.dh_pad.ui.activity.HardwareCallback;
import protocol.params.CountReplyPara;
import protocol.params.PayReplyPara;
import protocol.params.PmReplyPara;

// mode = 0 -> POLL_AMOUNT（轮询收款金额）
// 其他 mode -> WATCHDOG（串口看门狗）
public final class PollTask implements TimerManager.TimerCallback {

    /**
     * onFinish switches on case 0 and default, so WATCHDOG's 1 and any other nonzero mode all take
     * the watchdog path.
     */
    public static final PollTask POLL_AMOUNT = new PollTask(0);
    public static final PollTask WATCHDOG = new PollTask(1);

    public final int mode;

    public PollTask(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onFinish() {
        switch (mode) {
            case 0:
                // POLL_AMOUNT：轮询收款金额
                if (!PaymentFlowManager.flowActive) {
                    // Once the flow is no longer active, a tick does nothing but cancel the amount
                    // timer.
                    TimerManager.getInstance().cancelTimer("MDBPaymentFlowManager-PollAmount");
                } else {
                    PaymentFlowManager paymentFlowManagerInstance = PaymentFlowManager.INSTANCE;
                    // If the read fails or returns no data, the tick ends silently and the timer
                    // is left running.
                    MdbResult<PmReplyPara> payAmountRes = MdbSerialManager.INSTANCE.getPayAmount();
                    if (payAmountRes.success) {
                        PmReplyPara response = payAmountRes.data;
                        if (response != null) {
                            // A cancel needs a nonzero reserve2 whose meaning depends on the
                            // channel: on channel 1 any value except 4, on channel 2 only 4. For
                            // example, channel 1 with reserve2 4, or channel 2 with reserve2 3,
                            // goes to the amount branch instead, and other channels never cancel
                            // here.
                            if (response.reserve2 != 0 &&
                                    (PaymentFlowManager.channel == 1 && response.reserve2 != 4 ||
                                            PaymentFlowManager.channel == 2 && response.reserve2 == 4)) {
                                // 设备端取消交易
                                AppLog.logMessage("MDBPaymentFlowManager- [STEP3][pollAmount] device cancelled by hardware, cancel="
                                        + response.reserve2);
                                // The timer is cancelled and flowActive cleared before any
                                // callback runs, so a tick that still fires finds the flow
                                // inactive.
                                TimerManager.getInstance().cancelTimer("MDBPaymentFlowManager-PollAmount");
                                PaymentFlowManager.flowActive = false;
                                PaymentCallback cb = PaymentFlowManager.callback;
                                if (cb != null) {
                                    // The callback is assumed to be a
                                    // PaymentController.MdbCallback; any other implementation
                                    // throws ClassCastException here, as at the matching casts
                                    // below.
                                    PaymentController.MdbCallback mdbCallback = (PaymentController.MdbCallback) cb;
                                    if (mdbCallback.controller.released) {
                                        AppLog.logMessage("HardwareCtrl MDB onDeviceCancelled -> controller已释放，忽略回调");
                                    } else {
                                        AppLog.logMessage("HardwareCtrl MDB：设备端取消");
                                        ((HardwareCallback) mdbCallback.controller.callback).onPaymentCancelled();
                                    }
                                }
                                // After the hardware cancel the device is notified twice, false
                                // then true, each with retry and its result logged, and only then
                                // is the flow ended with false.
                                MdbResult<PayReplyPara> notifyFalseRes = paymentFlowManagerInstance.notifyPaymentWithRetry(false, "[STEP4][notifyPayment(false)]");
                                AppLog.logMessage("MDBPaymentFlowManager- [STEP3][notifyPayment(false)] <- "
                                        + paymentFlowManagerInstance.describeResult(notifyFalseRes));
                                MdbResult<PayReplyPara> notifyTrueRes = paymentFlowManagerInstance.notifyPaymentWithRetry(true, "[STEP4][notifyPayment(true)]");
                                AppLog.logMessage("MDBPaymentFlowManager- [STEP3][notifyPayment(true)] <- "
                                        + paymentFlowManagerInstance.describeResult(notifyTrueRes));
                                paymentFlowManagerInstance.endFlow(false);
                            } else {
                                // The reserve fields are read under the names the logs give them:
                                // reserve1 as status, reserve2 as cancel, reserve3 as fault.
                                int paidMultiple = response.multiple;
                                int payType = response.payType;
                                int status = response.reserve1;
                                int cancel = response.reserve2;
                                int fault = response.reserve3;
                                long currentMillis = System.currentTimeMillis();
                                // The last logged reply is kept in the PaymentFlowManager fields
                                // balanceCoin0, balanceCoin1, softwareVersion, minPayout and
                                // alarmCode, matched in that order to paidMultiple, payType,
                                // status, cancel and fault.
                                boolean unchanged = (paidMultiple == PaymentFlowManager.balanceCoin0) && (payType == PaymentFlowManager.balanceCoin1) &&
                                        (status == PaymentFlowManager.softwareVersion) && (cancel == PaymentFlowManager.minPayout) &&
                                        (fault == PaymentFlowManager.alarmCode);
                                // A reply is logged and becomes the new snapshot when any value
                                // differs or 2000 ms have passed since the last log; an identical
                                // reply 1500 ms later is skipped, while at 2000 ms it is logged
                                // again.
                                if (!unchanged || currentMillis - PaymentFlowManager.lastHeartbeatTime >= 2000L) {
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("MDBPaymentFlowManager- [STEP3][getPayAmount] <- success: paidMultiple=")
                                            .append(paidMultiple).append(", required=")
                                            .append(PaymentFlowManager.limit)
                                            .append(", payType=").append(payType)
                                            .append(", status=").append(status)
                                            .append(", cancel=").append(cancel)
                                            .append(", fault=").append(fault);
                                    AppLog.logMessage(sb.toString());
                                    PaymentFlowManager.balanceCoin0 = paidMultiple;
                                    PaymentFlowManager.balanceCoin1 = payType;
                                    PaymentFlowManager.softwareVersion = status;
                                    PaymentFlowManager.minPayout = cancel;
                                    PaymentFlowManager.alarmCode = fault;
                                    PaymentFlowManager.lastHeartbeatTime = currentMillis;
                                }
                                // On channel 2 an amount above the limit is only logged: there is
                                // no callback and no completion, and the timer keeps polling. With
                                // limit 500, a reply of 600 stops here.
                                if (paidMultiple > PaymentFlowManager.limit && PaymentFlowManager.channel == 2) {
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("MDBPaymentFlowManager- [STEP3][getPayAmount] [POS] 收款金额异常(拦截不处理) <- success: ")
                                            .append("paidMultiple=").append(paidMultiple)
                                            .append(", required=").append(PaymentFlowManager.limit)
                                            .append(", payType=").append(payType)
                                            .append(", status=").append(status)
                                            .append(", cancel=").append(cancel)
                                            .append(", fault=").append(fault);
                                    AppLog.logMessage(sb.toString());
                                } else if (paidMultiple > PaymentFlowManager.limit && PaymentFlowManager.channel == 1 && paidMultiple > 10000) {
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("MDBPaymentFlowManager- [STEP3][getPayAmount] [现金] 收款金额异常 <- success: ")
                                            .append("paidMultiple=").append(paidMultiple)
                                            .append(", required=").append(PaymentFlowManager.limit)
                                            .append(", payType=").append(payType)
                                            .append(", status=").append(status)
                                            .append(", cancel=").append(cancel)
                                            .append(", fault=").append(fault);
                                    AppLog.logMessage(sb.toString());
                                    CodeMatcher codeMatcher = CodeMatcher.INSTANCE;
                                    // The range test short-circuits, so reachable is indexed only
                                    // for 1 to 10000; in this branch paidMultiple is above 10000,
                                    // so the test holds and the intercept line is logged.
                                    if ((paidMultiple <= 0 || paidMultiple > 10000) ? true : !CodeMatcher.reachable[paidMultiple]) {
                                        AppLog.logMessage("MDBPaymentFlowManager- [STEP3][getPayAmount] [现金] 收款金额异常(拦截不处理) PA->>>" + paidMultiple);
                                    }
                                } else {
                                    // All remaining replies reach the controller, and the
                                    // completion check below runs even when there is no callback
                                    // or the controller is released.
                                    PaymentCallback cb = PaymentFlowManager.callback;
                                    if (cb != null) {
                                        int required = PaymentFlowManager.limit;
                                        PaymentController.MdbCallback mdbCallback = (PaymentController.MdbCallback) cb;
                                        if (mdbCallback.controller.released) {
                                            AppLog.logMessage("HardwareCtrl MDB onAmountPolled -> controller已释放，忽略回调");
                                        } else {
                                            long pollMillis = System.currentTimeMillis();
                                            PaymentController controller = mdbCallback.controller;
                                            // The controller keeps its own last-polled values and
                                            // log time, separate from the PaymentFlowManager
                                            // snapshot, and applies the same change-or-2000 ms
                                            // rule for logging.
                                            boolean polledChanged = !(paidMultiple == controller.lastPolledPaid
                                                    && required == controller.lastPolledRequired
                                                    && payType == controller.lastPolledPayType);
                                            boolean logDue = pollMillis - controller.lastPollLogTime >= 2000L;
                                            if (polledChanged || logDue) {
                                                AppLog.logMessage("HardwareCtrl MDB 轮询 -> 已收=" + paidMultiple
                                                        + ", 应收=" + required + ", payType=" + payType);
                                                controller.lastPolledPaid = paidMultiple;
                                                controller.lastPolledRequired = required;
                                                controller.lastPolledPayType = payType;
                                                controller.lastPollLogTime = pollMillis;
                                            }
                                            // The paid amount is stored on every tick, whether or
                                            // not it was logged.
                                            controller.mdbPaidMultiple = paidMultiple;
                                            HardwareCallback listener = (HardwareCallback) controller.callback;
                                            // The amount update is handed to the owner's UI thread
                                            // through runOnUiThread instead of calling the
                                            // listener from this callback.
                                            listener.getOwner().runOnUiThread(new AmountUpdateRunnable(listener, paidMultiple, required));
                                        }
                                    }
                                    // 金额达到限额判断
                                    if (paidMultiple >= PaymentFlowManager.limit && PaymentFlowManager.limit > 0) {
                                        // Polling is cancelled before the refund check and before
                                        // any reporting, so even a completion that is intercepted
                                        // below ends the amount poll.
                                        TimerManager.getInstance().cancelTimer("MDBPaymentFlowManager-PollAmount");
                                        StringBuilder sb = new StringBuilder();
                                        sb.append("MDBPaymentFlowManager- [STEP3][pollAmount] amount reached, paidMultiple=")
                                                .append(paidMultiple)
                                                .append(", required=")
                                                .append(PaymentFlowManager.limit);
                                        AppLog.logMessage(sb.toString());
                                        // While refundRunning is set the completion is only
                                        // logged; pollStarted stays unchanged and nothing is
                                        // reported.
                                        if (PaymentFlowManager.refundRunning) {
                                            AppLog.logMessage("MDBPaymentFlowManager- [STEP3][pollAmount] 正在取消交易, 拦截正常交易流程(只能从取消订单中拦截，如果拦截不到，就会取消订单)");
                                        } else {
                                            PaymentFlowManager.pollStarted = true;
                                            PaymentCallback cb2 = PaymentFlowManager.callback;
                                            if (cb2 != null) {
                                                PaymentController.MdbCallback mdbCallback2 = (PaymentController.MdbCallback) cb2;
                                                try {
                                                    if (mdbCallback2.controller.released) {
                                                        AppLog.logMessage("HardwareCtrl MDB onAmountReached -> controller已释放，忽略回调, orderId="
                                                                + mdbCallback2.controller.lastMessage);
                                                    } else {
                                                        AppLog.logMessage("HardwareCtrl MDB 金额满足, paidMultiple="
                                                                + paidMultiple + ", required=" + mdbCallback2.controller.requiredAmount);
                                                        PaymentController controller = mdbCallback2.controller;
                                                        controller.mdbPaidMultiple = paidMultiple;
                                                        // 应找零金额 = 已收 - 应收
                                                        int change = paidMultiple - controller.requiredAmount;
                                                        if (change < 0) {
                                                            AppLog.logMessage("HardwareCtrl MDB 退款金额异常:"
                                                                    + change
                                                                    + ",无法退款，按照0处理");
                                                        } else {
                                                            AppLog.logMessage("HardwareCtrl MDB 退款金额:" + change);
                                                        }
                                                        int max = Math.max(0, change);
                                                        paymentFlowManagerInstance.notifySellResult(max);
                                                        // Payment is confirmed here only when no change is
                                                        // due, passing lastMessage as the order id; when
                                                        // change is above 0, only notifySellResult is
                                                        // called.
                                                        if (max == 0) {
                                                            PaymentController controller1 = mdbCallback2.controller;
                                                            PaymentController.PayCallback listener = controller1.callback;
                                                            String orderId = controller1.lastMessage;
                                                            ((HardwareCallback) listener).onPaymentConfirmed(orderId);
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    AppLog.error(new StringBuilder("HardwareCtrl mdbCallback.onAmountReached -> ")
                                                            .append(e.getMessage()).toString());
                                                    AppLog.logException(e);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                return;

            default:
                // WATCHDOG 看门狗
                MdbSerialManager manager = MdbSerialManager.INSTANCE;
                // A closed port increments lastStatusCode, logged as the reconnect count, and then
                // tries to reconnect with the stored port path and baud rate.
                if (!MdbSerialManager.serialPort.isOpen()) {
                    MdbSerialManager.lastStatusCode++;
                    StringBuilder sb = new StringBuilder();
                    sb.append("MDBSerialManager- watchdog-> disconnected, reconnecting... count=");
                    sb.append(MdbSerialManager.lastStatusCode);
                    AppLog.logMessage(sb.toString());
                    // On success the hardware flags are refreshed; on failure withPos, withCash
                    // and withPulse are all cleared until a later tick reconnects.
                    if (manager.connect(MdbSerialManager.portPath, MdbSerialManager.baudRate)) {
                        manager.updateHardwareFlags();
                    } else {
                        MdbSerialManager.withPos = false;
                        MdbSerialManager.withCash = false;
                        MdbSerialManager.withPulse = false;
                    }
                } else {
                    AppLog.debug("MDBSerialManager- watchdog-> connection ok");
                    // With the port open, the flags are refreshed on every watchdog tick.
                    manager.updateHardwareFlags();
                    UploadThrottle throttle = UploadThrottle.instance;
                    // The pulse sensor read is rate-limited through UploadThrottle under the key
                    // checkReadCoinStatus with the value 600, so it runs only on ticks where the
                    // throttle grants it.
                    if (UploadThrottle.tryAcquire("checkReadCoinStatus", 600L)) {
                        // When the read returns no data, the a and b parts of the log show null in
                        // place of count and total.
                        MdbResult<CountReplyPara> coinResult = manager.execute("readPulseSensor", ReadPulseRequestFactory.INSTANCE, ReadPulseHandler.INSTANCE);
                        StringBuilder debugMsg = new StringBuilder();
                        debugMsg.append("MDBSerialManager- readPulseSensor->> ")
                                .append(JsonUtils.toJson(coinResult.data))
                                .append(", a=")
                                .append(coinResult.data != null ? Integer.valueOf(coinResult.data.count) : null)
                                .append(", b=")
                                .append(coinResult.data != null ? Integer.valueOf(coinResult.data.total) : null);
                        AppLog.logMessage(debugMsg.toString());
                    }
                }
                return;
        }
    }
}
