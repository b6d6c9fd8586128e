/*
 * Starts a new payment flow when its timer fires. It resets the shared PaymentFlowManager state,
 * selects the payment channel, initialises the payment for the required multiple, and then starts
 * the repeating amount poll. Each serial step is tried up to three times, with a 200 ms sleep on
 * the calling thread between attempts. A failed channel selection goes to reportFailure, a failed
 * initialisation posts StepFailedTask to the main thread, and only success in both steps starts
 * PollTask.POLL_AMOUNT.
 */
package app.mdb.serial;

import app.helpers.AppLog;
import app.helpers.MainThread;
import app.helpers.TimerManager;

public final class StartPaymentTask implements TimerManager.TimerCallback {
    public final int channel;
    public final int multiple;
    /**
     * Stored into PaymentFlowManager.callback, where ChangeStatusPollTask later reads it.
     */
    public final PaymentCallback callback;

    public StartPaymentTask(int channel, int multiple, PaymentCallback callback) {
        this.channel = channel;
        this.multiple = multiple;
        this.callback = callback;
    }

    @Override
    public final void onFinish() {
        try {
            PaymentCallback cb = callback;
            int retryPauseMs;
            int retryAttempts;
            int serialRetryPauseMs;
            int serialRetryAttempts;
            MdbSerialManager serialManager;
            int channelNo = channel;
            int requiredMultiple = multiple;
            int i;
            MdbResult payChannelResult;
            StringBuilder logMessage;
            PaymentFlowManager paymentFlow = PaymentFlowManager.INSTANCE;
            // A flow still marked active is abandoned: its poll timers are cancelled by name
            // before the state below is overwritten, so old polls do not run against the new
            // flow's values.
            if (PaymentFlowManager.flowActive) {
                AppLog.logMessage("MDBPaymentFlowManager- doStart -> previous flow active, force cancel");
                TimerManager.getInstance().cancelTimer("MDBPaymentFlowManager-PollAmount");
                TimerManager.getInstance().cancelTimer("MDBPaymentFlowManager-PollChange");
                PaymentFlowManager.flowActive = false;
            }

            // Clears the flags that make CancelPaymentTask block a cancel or treat it as
            // refunding, then records the channel, the required multiple and the callback for the
            // later steps.
            PaymentFlowManager.refundRunning = false;
            PaymentFlowManager.pollStarted = false;
            PaymentFlowManager.channel = channelNo;
            PaymentFlowManager.limit = requiredMultiple;
            PaymentFlowManager.callback = cb;
            PaymentFlowManager.flowActive = true;
            // Integer.MIN_VALUE marks a value not yet read from the device; CancelPaymentTask
            // relies on balanceCoin0 > 0 to tell a real reading from this marker.
            PaymentFlowManager.balanceCoin0 = Integer.MIN_VALUE;
            PaymentFlowManager.balanceCoin1 = Integer.MIN_VALUE;
            PaymentFlowManager.softwareVersion = Integer.MIN_VALUE;
            PaymentFlowManager.minPayout = Integer.MIN_VALUE;
            PaymentFlowManager.alarmCode = Integer.MIN_VALUE;
            // Zero timestamps make the first change-status reading always count as changed, since
            // the current time minus 0 exceeds 2000 ms.
            PaymentFlowManager.lastHeartbeatTime = 0L;
            PaymentFlowManager.statusCode = Integer.MIN_VALUE;
            PaymentFlowManager.changeBalance = Integer.MIN_VALUE;
            PaymentFlowManager.lastUpdateTime = 0L;
            // Channel 2 is labelled POS and any other channel CASH; the label appears only in the
            // log.
            StringBuilder stringBuilder = new StringBuilder("MDBPaymentFlowManager- [FLOW][start] channel=")
                    .append(channelNo == 2 ? "POS" : "CASH").append('(').append(channelNo).append("), required=")
                    .append(requiredMultiple);
            AppLog.logMessage(stringBuilder.toString());
            AppLog.logMessage("MDBPaymentFlowManager- [STEP1][setPayChannel] -> channel=" + channelNo);
            serialRetryPauseMs = 200;
            serialRetryAttempts = 3;
            payChannelResult = null;
            i = 1;
            // i counts from 1 to 3 and the loop stops at the first success. A sleep follows only a
            // failed attempt that is not the last, so three failures cost two 200 ms pauses, about
            // 400 ms, plus the serial time.
            while (true) {
                if (i >= serialRetryAttempts + 1) {
                    AppLog.logMessage("MDBPaymentFlowManager- [setPayChannelWithRetry] all 3 attempts failed");
                    break;
                } else {
                    AppLog.logMessage("MDBPaymentFlowManager- [setPayChannelWithRetry] attempt=" + i + "/" + serialRetryAttempts + " -> channelNo=" + channelNo);
                    serialManager = MdbSerialManager.INSTANCE;
                    // setPayChannel pairs a ReadBalanceRequestFactory built from channelNo with
                    // ReadBalanceHandler.
                    payChannelResult = serialManager.execute("setPayChannel", new ReadBalanceRequestFactory(channelNo), ReadBalanceHandler.INSTANCE);
                    stringBuilder = new StringBuilder("MDBPaymentFlowManager- [setPayChannelWithRetry] attempt=");
                    stringBuilder.append(i).append(" <- ");
                    logMessage = stringBuilder.append(payChannelResult.success ? new StringBuilder("success: resultCode=").append(payChannelResult.resultCode).toString() : new StringBuilder("failed: resultCode=").append(payChannelResult.resultCode).append(", msg=").append(payChannelResult.errorMessage).toString());
                    AppLog.logMessage(logMessage.toString());
                    if (payChannelResult.success) {
                        break;
                    }

                    if (i < serialRetryAttempts) {
                        AppLog.logMessage("MDBPaymentFlowManager- [setPayChannelWithRetry] attempt=" + i + " failed, retry after " + serialRetryPauseMs + "ms");
                        Thread.sleep((long) serialRetryPauseMs);
                    }
                    ++i;
                }
            }
            if (payChannelResult == null) {
                payChannelResult = new MdbResult<>(false, -1, "setPayChannel 重试" + serialRetryAttempts + "次均失败", "setPayChannel", null);
            }

            StringBuilder stringBuilder2 = new StringBuilder("MDBPaymentFlowManager- [STEP1][setPayChannel] <- ");
            AppLog.logMessage(stringBuilder2.append(paymentFlow.describeResult(payChannelResult)).toString());
            // A failed channel selection ends this task after reportFailure; initPayment is not
            // tried and no poll is started.
            if (!payChannelResult.success) {
                paymentFlow.reportFailure("setPayChannel", payChannelResult);
            } else {
                AppLog.logMessage("MDBPaymentFlowManager- [STEP2][initPayment] -> channel=" + channelNo + ", multiple=" + requiredMultiple);
                MdbResult initPaymentResult = null;
                i = 1;
                retryAttempts = 3;
                retryPauseMs = 200;
                while (true) {
                    if (i >= retryAttempts + 1) {
                        AppLog.logMessage("MDBPaymentFlowManager- [initPaymentWithRetry] all 3 attempts failed, device offline (掉线)");
                        break;
                    } else {
                        StringBuilder stringBuilder3 = new StringBuilder("MDBPaymentFlowManager- [initPaymentWithRetry] attempt=").append(i).append("/").append(retryAttempts).append(" -> channelNo=");
                        stringBuilder3.append(channelNo);
                        stringBuilder3.append(", multiple=");
                        stringBuilder3.append(requiredMultiple);
                        AppLog.logMessage(stringBuilder3.toString());
                        serialManager = MdbSerialManager.INSTANCE;
                        // initPayment sends the channel and the required multiple through
                        // PosCommandRequestFactory, with the same 3 attempts and 200 ms pause as
                        // the first step.
                        initPaymentResult = serialManager.execute("initPayment", new PosCommandRequestFactory(channelNo, requiredMultiple), PosCommandHandler.INSTANCE);
                        stringBuilder = new StringBuilder("MDBPaymentFlowManager- [initPaymentWithRetry] attempt=").append(i).append(" <- ");
                        stringBuilder.append(paymentFlow.describeResult(initPaymentResult));
                        AppLog.logMessage(stringBuilder.toString());
                        if (!initPaymentResult.success) {
                            if (i < retryAttempts) {
                                AppLog.logMessage("MDBPaymentFlowManager- [initPaymentWithRetry] attempt=" + i + " failed, retry after " + retryPauseMs + "ms");
                                Thread.sleep((long) retryPauseMs);
                            }
                            ++i;
                        } else {
                            break;
                        }
                    }
                }

                if (initPaymentResult == null) {
                    initPaymentResult = new MdbResult<>(false, -1, "initPayment 重试" + retryAttempts + "次均失败，判定掉线", "initPayment", null);
                }

                StringBuilder stringBuilder4 = new StringBuilder("MDBPaymentFlowManager- [STEP2][initPayment] <- ");
                stringBuilder4.append(initPaymentResult.success ? new StringBuilder("success: resultCode=").append(initPaymentResult.resultCode).toString() : new StringBuilder("failed: resultCode=").append(initPaymentResult.resultCode).append(", msg=").append(initPaymentResult.errorMessage).toString());
                AppLog.logMessage(stringBuilder4.toString());
                // The failure is posted to the main thread as StepFailedTask rather than reported
                // here directly.
                if (!initPaymentResult.success) {
                    AppLog.logMessage("MDBPaymentFlowManager- [STEP2][initPayment] 连续" + retryAttempts + "次无返回，判定掉线，结束流程");
                    MainThread.INSTANCE.post(new StepFailedTask("initPayment", initPaymentResult));
                } else {
                    AppLog.logMessage("MDBPaymentFlowManager- [STEP3][pollAmount] start");
                    // The repeating poll is registered under the name that CancelPaymentTask and
                    // the next StartPaymentTask cancel; 100L is passed as its timing argument.
                    TimerManager.getInstance().scheduleRepeat("MDBPaymentFlowManager-PollAmount", 100L, PollTask.POLL_AMOUNT);
                }
            }
        } catch (Throwable thrown) {
            // Every Throwable, including an InterruptedException from Thread.sleep, leaves
            // onFinish unwrapped.
            throw rethrow(thrown);
        }
    }

    // Lets checked exceptions such as InterruptedException from Thread.sleep pass through unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
