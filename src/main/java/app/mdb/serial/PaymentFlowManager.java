/*
 * Drives the post-sale steps of an MDB payment through static volatile state that it shares with
 * EndFlowTask, StepFailedTask and outside callers. notifySellResult reports the sale (STEP4), may
 * dispense cash change (STEP5), and then either hands off to a change-poll timer or finishes
 * through completePayment and endFlow. Each device call is wrapped in a fixed-count retry with 200
 * ms pauses. On failure it sends notifyPayment false then true, posts StepFailedTask and ends the
 * flow. notifySellResult acts only when flowActive was already set true.
 */
package app.mdb.serial;

import app.helpers.AppLog;
import app.helpers.MainThread;
import app.helpers.TimerManager;
import protocol.params.PayReplyPara;
import protocol.params.ResultReplyPara;

public final class PaymentFlowManager {

    public static final PaymentFlowManager INSTANCE = new PaymentFlowManager();

    /**
     * Gates notifySellResult; EndFlowTask and StepFailedTask set it back to false on the main
     * thread.
     */
    public static volatile boolean flowActive = false;
    // 1=CASH, 2=POS
    public static volatile int channel = 1;
    /**
     * Receives completion or step-failure events; both posted tasks set it to null after calling
     * it, so each flow needs its callback set again.
     */
    public static volatile PaymentCallback callback = null;
    public static volatile boolean pollStarted = false;
    public static volatile boolean refundRunning = false;
    public static volatile int controllerReleased = 0;

    /**
     * Upper bound that isOverLimit compares the amount against; starts at 0.
     */
    public static volatile int limit = 0;
    public static volatile int balanceCoin0 = Integer.MIN_VALUE;
    public static volatile int balanceCoin1 = Integer.MIN_VALUE;
    public static volatile int softwareVersion = Integer.MIN_VALUE;
    public static volatile int minPayout = Integer.MIN_VALUE;
    public static volatile int alarmCode = Integer.MIN_VALUE;
    public static volatile int statusCode = Integer.MIN_VALUE;
    public static volatile long lastHeartbeatTime = 0L;
    public static volatile int changeBalance = Integer.MIN_VALUE;
    public static volatile long lastUpdateTime = 0L;

    private PaymentFlowManager() {}

    /**
     * Sends notifyPayment(true) with up to 3 tries and only logs the result; endFlow(true) then
     * sends notifyPayment(true) once more and notifies the callback.
     */
    public final void completePayment() {
        AppLog.logMessage("MDBPaymentFlowManager- [STEP7/STEP5][notifyPayment] -> paySuccess=true");
        MdbResult<PayReplyPara> r8 = INSTANCE.notifyPaymentWithRetry(true, "[STEP7/STEP5][notifyPayment]-doCompletePayment");
        AppLog.logMessage("MDBPaymentFlowManager- [STEP7/STEP5][notifyPayment] <- " + INSTANCE.describeResult(r8));

        endFlow(true);
    }

    /**
     * Over limit when n is negative, i is negative, on POS when n exceeds limit, or on CASH when n
     * exceeds both limit and 10000. With limit 5000: CASH n 8000 passes and n 12000 is over; POS n
     * 8000 is over. Other channel values check only the signs.
     */
    public final boolean isOverLimit(int n, int i) {
        return (n < 0) || (channel == 2 &&
                n > limit) || (channel == 1 &&
                n > limit && n > 10000) || i < 0;
    }
    public final <T>String describeResult(MdbResult<T> mdbResult) {
        return mdbResult.success ? ("success: resultCode=" + mdbResult.resultCode) :
                ("failed: resultCode=" + mdbResult.resultCode + ", msg=" + mdbResult.errorMessage);
    }

    /**
     * Throws InterruptedException from the retry pauses in STEP4 and STEP5.
     */
    public final void notifySellResult(int changeMultiple) throws InterruptedException {

        // 流程未激活，忽略出货结果
        if (!flowActive) {
            // Inactive flow: the callback gets onFlowCompleted(null) but is not cleared, and no
            // device call is made.
            PaymentCallback cb = callback;
            if (cb != null) {
                cb.onFlowCompleted(null);
            }
            AppLog.logMessage("MDBPaymentFlowManager- [SELL][ignored] notifySellResult, flow not active");
            return;
        }
        AppLog.logMessage("MDBPaymentFlowManager- [SELL][start] channel=" + channelName(channel) + ", sellSuccess=" + true + ", changeMultiple=" + changeMultiple);

        // STEP4：上报售卖结果
        AppLog.logMessage("MDBPaymentFlowManager- [STEP4][notifyResult] -> sellSuccess=" + true);
        // The sale is always reported as successful; STEP4 retries up to 5 times.
        MdbResult<ResultReplyPara> r3 = notifyResultWithRetry(true);
        AppLog.logMessage("MDBPaymentFlowManager- [STEP4][notifyResult] <- " + describeResult(r3));

        // 售卖结果上报失败：依次通知支付失败、支付成功，再上报步骤失败
        if (!r3.success) {
            // Same recovery as STEP5: notifyPayment false then true, a posted step failure, and
            // endFlow(false), which skips the extra notifyPayment and the direct callback call.
            MdbResult<PayReplyPara> r = notifyPaymentWithRetry(false, "[STEP4][notifyPayment(false)]");
            AppLog.logMessage("MDBPaymentFlowManager- [STEP4][notifyPayment(false)] <- " + INSTANCE.describeResult(r));

            MdbResult<PayReplyPara> r0 = notifyPaymentWithRetry(true, "[STEP4][notifyPayment(true)]");
            AppLog.logMessage("MDBPaymentFlowManager- [STEP4][notifyPayment(true)] <- " + INSTANCE.describeResult(r0));

            reportFailure("notifyResult", r3);
            endFlow(false);
            return;
        }
        // STEP5：现金找零，最多重试3次
        if (channel == 1 && changeMultiple > 0) {
            AppLog.logMessage("MDBPaymentFlowManager- [STEP5][changeBalance] -> changeMultiple=" + changeMultiple);
            MdbResult<?> result = null;
            int attempt = 1;
            // Up to 3 changeBalance tries, pausing 200 ms after each failure except the last; e.g.
            // fail, fail, succeed costs two pauses. After three failures, result holds the last
            // failed reply.
            while (true) {
                if (attempt >= 4) {
                    AppLog.logMessage("MDBPaymentFlowManager- [changeBalanceWithRetry-[STEP5]-refund] all 3 attempts failed");
                    if (result == null) {
                        result = new MdbResult<>(false, -1, "changeBalanceWithRetry-[STEP5]-refund 重试3次均失败", "changeBalanceWithRetry-[STEP5]-refund", null);
                    }
                    break;
                }
                AppLog.logMessage("MDBPaymentFlowManager- [changeBalanceWithRetry-" + "[STEP5]-refund" + "] attempt=" + attempt + "/3 -> multiple=" + changeMultiple);
                result = MdbSerialManager.INSTANCE.changeBalance(changeMultiple);
                AppLog.logMessage("MDBPaymentFlowManager- [changeBalanceWithRetry-[STEP5]-refund] attempt=" + attempt + " <- " + describeResult(result));
                if (result.success) {
                    break;
                }
                if (attempt < 3) {
                    AppLog.logMessage("MDBPaymentFlowManager- [changeBalanceWithRetry-[STEP5]-refund] attempt=" + attempt + " failed, retry after 200ms");
                    Thread.sleep(200L);
                }
                attempt++;
            }
            AppLog.logMessage("MDBPaymentFlowManager- [STEP5][changeBalance] <- " + INSTANCE.describeResult(result));

            if (!result.success) {
                MdbResult<PayReplyPara> r2 = notifyPaymentWithRetry(false, "[STEP5][notifyPayment(false)]");
                AppLog.logMessage("MDBPaymentFlowManager- [STEP5][notifyPayment(false)] <- " + INSTANCE.describeResult(r2));
                MdbResult<PayReplyPara> r1 = notifyPaymentWithRetry(true, "[STEP5][notifyPayment(true)]");
                AppLog.logMessage("MDBPaymentFlowManager- [STEP5][notifyPayment(true)] <- " + INSTANCE.describeResult(r1));

                reportFailure("changeBalance", result);
                endFlow(false);
                return;
            }
            // On success the flow stays active and this method returns without calling endFlow;
            // ChangeStatusPollTask is scheduled repeatedly under this name with 100 as the period
            // argument.
            TimerManager.getInstance().scheduleRepeat("MDBPaymentFlowManager-PollChange", 100L, new ChangeStatusPollTask(true));
            return;

        } else {
            if (channel == 2) {
                AppLog.logMessage("MDBPaymentFlowManager- [FLOW] POS no change required, skip STEP5/STEP6");
            } else {
                AppLog.logMessage("MDBPaymentFlowManager- [FLOW] CASH no change required(changeMultiple=" + changeMultiple + "), skip STEP5/STEP6");
            }
            // 无需找零，直接完成支付
            completePayment();
        }
    }
    /**
     * Any channel other than 2 is named CASH.
     */
    public final String channelName(int channel) {
        return channel == 2 ? "POS" : "CASH";
    }

    public final void reportFailure(String step, MdbResult<?> result) {
        // The failure is handled on the main thread by StepFailedTask, which clears flowActive and
        // the callback.
        MainThread.post(new StepFailedTask(step, result));
    }
    /**
     * Returns the first successful notifyResult, or the last failed one after 5 tries; the four
     * pauses between tries add at most 800 ms.
     */
    public final MdbResult<ResultReplyPara> notifyResultWithRetry(boolean sellSuccess) throws InterruptedException {
        int i = 1;
        MdbResult<ResultReplyPara> mdbResult = null;
        while (i < 6) {
            AppLog.logMessage("MDBPaymentFlowManager- [notifyResultWithRetry] attempt=" + i + "/5 -> sellSuccess=" + sellSuccess);
            mdbResult = MdbSerialManager.INSTANCE.notifyResult(sellSuccess);
            AppLog.logMessage("MDBPaymentFlowManager- [notifyResultWithRetry] attempt=" + i + " <- " + INSTANCE.describeResult(mdbResult));
            if (mdbResult.success) {
                return mdbResult;
            }
            if (i < 5) {
                AppLog.logMessage("MDBPaymentFlowManager- [notifyResultWithRetry] attempt=" + i + " failed, retry after 200ms");
                Thread.sleep(200L);
            }
            i++;
        }
        AppLog.logMessage("MDBPaymentFlowManager- [notifyResultWithRetry] all 5 attempts failed");
        return mdbResult == null ? new MdbResult<>(false, -1, "notifyResult 重试5次均失败", "notifyResult", null) : mdbResult;
    }

    /**
     * Same pattern with 3 tries; tag only labels the log lines and the fallback result.
     */
    public final MdbResult<PayReplyPara> notifyPaymentWithRetry(boolean sellSuccess, String tag) {
        try {
            int attempt = 1;
            MdbResult<PayReplyPara> mdbResult = null;
            while (attempt < 4) {
                AppLog.logMessage("MDBPaymentFlowManager- [notifyPaymentWithRetry-" + tag + "] attempt=" + attempt + "/3 -> sellSuccess=" + sellSuccess);
                mdbResult = MdbSerialManager.INSTANCE.notifyPayment(sellSuccess);
                AppLog.logMessage("MDBPaymentFlowManager- [notifyPaymentWithRetry-" + tag + "] attempt=" + attempt + " <- " + INSTANCE.describeResult(mdbResult));
                if (mdbResult.success) {
                    return mdbResult;
                }
                if (attempt < 3) {
                    AppLog.logMessage("MDBPaymentFlowManager- [notifyPaymentWithRetry-" + tag + "] attempt=" + attempt + " failed, retry after 200ms");
                    Thread.sleep(200L);
                }
                attempt++;
            }
            AppLog.logMessage("MDBPaymentFlowManager- [notifyPaymentWithRetry-" + tag + "] all 3 attempts failed");
            return mdbResult == null ? new MdbResult<>(false, -1, "notifyPayment-" + tag + " 重试3次均失败", "notifyPayment-" + tag, null) : mdbResult;
        } catch (InterruptedException e) {
            // An interrupt during a pause escapes unchecked through rethrow, so callers need not
            // declare InterruptedException; the throw keyword satisfies the compiler because
            // rethrow never returns.
            throw rethrow(e);
        }
    }

    /**
     * With true it sends notifyPayment(true) with retries and calls onFlowCompleted(null)
     * directly; in both cases it then posts EndFlowTask, which calls onFlowCompleted() again and
     * clears the flow state.
     */
    public final void endFlow(boolean refund) {
        if (refund) {
            AppLog.logMessage("MDBPaymentFlowManager- [STEP8/STEP6][endFlow-notifyPayment] -> paySuccess=true");
            MdbResult<PayReplyPara> result = INSTANCE.notifyPaymentWithRetry(true, "doEndFlow-true");
            AppLog.logMessage("MDBPaymentFlowManager- [STEP8/STEP6][endFlow-notifyPayment] <- " + INSTANCE.describeResult(result));
            PaymentCallback callback = PaymentFlowManager.callback;
            if (callback != null) {
                callback.onFlowCompleted(null);
            }
        }
        MainThread.post(EndFlowTask.INSTANCE);
    }

    // 不声明受检异常，原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
