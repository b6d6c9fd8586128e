/*
 * Routes a parsed serial response by type: 0 updates a CoinDispenser, and any other value checks
 * and reports a payment for PayActivity1. Both paths read response.cmdSub2. Values 6 and 2 are
 * only logged. The coin path treats 8 as a coin pulse and 3 as an amount report; both add to
 * paidAmount, notify progress and, once the target is reached, close cash receiving and call
 * refund. onCashComplete is called only when refund returns false. The activity path acts only on
 * 3 and compares the report with the price.
 */
package app.coin;

import com.auto.dh_pad.ui.activity.PayActivity1;

import app.helpers.AppLog;
import app.helpers.TimerManager;
import app.pos.CoinAmountReportConf;
import app.pos.PosAmountReportConf;
import app.pos.PosResponseParser;
import app.callback2.Listener;
import app.startup.ByteUtils;
import serial.SerialManager;
import app.util2.CommonUtils;

import java.util.Objects;
import java.util.UUID;

import app.json.JsonUtils;
import app.config.AppLanguage;
import kotlin.jvm.internal.Intrinsics;

public final class PaymentCallback implements Listener {
    /**
     * Chooses the branch in onResult; owner must be a CoinDispenser for 0 and a PayActivity1
     * otherwise, or the cast throws.
     */
    public final int type;
    public final Object owner;

    /**
     * Runs on every response delivered to the observer; unknown cmdSub2 values fall through every
     * check and do nothing.
     */
    @Override
    public final void onResult(Object result) {
        int kind = type;
        int one = 1;
        switch (kind) {
            case 0: {
                CoinDispenser dispenser = (CoinDispenser) owner;
                PosResponseParser response = (PosResponseParser) result;
                // Throws NullPointerException if this callback was built with a null owner.
                Intrinsics.checkNotNullParameter(dispenser, "this$0");
                AppLog.debug("Cash: payment onCmdResultCallBack->>>" + response);
                // A null response or a missing sub-command is ignored without touching paidAmount.
                if ((response != null ? response.cmdSub2 : null) != null) {
                    Byte code = response.cmdSub2;
                    if ((code != null && code.byteValue() == 6 ? 1 : 0) != 0) {
                        AppLog.logMessage("Cash: 申请收款响应, 等待上报收款金额");
                    } else {
                        Byte code1 = response.cmdSub2;
                        if ((code1 != null && code1.byteValue() == 2 ? 1 : 0) != 0) {
                            AppLog.logMessage("设置纸钞数据 响应");
                        } else {
                            Byte code2 = response.cmdSub2;
                            if ((code2 != null && code2.byteValue() == 8 ? 1 : 0) != 0) {
                                AppLog.logMessage("Cash: 硬币脉冲");
                                // Only a report whose codeCoin matches the fixed string counts as
                                // a coin; any other code, or a null conf, is logged and ignored.
                                CoinAmountReportConf conf = (CoinAmountReportConf) response.parsedData;
                                AppLog.logMessage(android.support.v4.media.b_2.d("Cash: chainConf, ").append(JsonUtils.toJson(conf)).toString());
                                if (conf != null && Intrinsics.areEqual(conf.codeCoin, "FFDFFF")) {
                                    // Each pulse adds a fixed 100: with a target of 500, the fifth
                                    // pulse brings paidAmount to 500 and closes the payment.
                                    int paid = dispenser.paidAmount += 100;
                                    CoinDispenser.CoinListener listener = dispenser.listener;
                                    if (listener != null) {
                                        listener.onProgress(dispenser.targetAmount, paid);
                                    }
                                    android.support.v4.media.a_2.i(android.support.v4.media.b_2.d("Cash:现金支付, 硬币。 应收:")
                                            .append(dispenser.targetAmount).append(", 实收:"), dispenser.paidAmount);
                                    // Until paidAmount reaches the target the channel stays open;
                                    // the equal case goes to the else branch, where refund(0)
                                    // returns false.
                                    if (dispenser.paidAmount < dispenser.targetAmount) {
                                        android.support.v4.media.a_2.i(android.support.v4.media.b_2.d("Cash:现金支付, 硬币, 金额不足, 等待继续支付。应收:")
                                                .append(dispenser.targetAmount).append(", 实收: "), dispenser.paidAmount);
                                    } else {
                                        AppLog.logMessage("Cash:关闭纸币收款通道");
                                        // Receiving is turned off, the zeroed command is written
                                        // and the repeat timer is stopped before refund, so no
                                        // further cash is accepted while the change is worked out.
                                        AppLanguage.cashReceiving = false;
                                        SerialManager.INSTANCE.enqueueWrite(CommonUtils.createZeroedCommand());
                                        TimerManager.getInstance().cancelTimer("action_interval_send");
                                        // Example: target 500 and paidAmount 600 with coin unit
                                        // 1.0 gives refund(100), which queues one coin and returns
                                        // true, so completion is not signalled here.
                                        if (!dispenser.refund(dispenser.paidAmount - dispenser.targetAmount)) {
                                            CoinDispenser.CoinListener listener3 = dispenser.listener;
                                            if (listener3 != null) {
                                                int target = dispenser.targetAmount;
                                                int reality = dispenser.paidAmount;
                                                // The coin path has no server serial number, so a
                                                // random UUID is passed as the third completion
                                                // argument instead.
                                                String uuid = UUID.randomUUID().toString();
                                                Intrinsics.checkNotNullExpressionValue(uuid, "randomUUID().toString()");
                                                listener3.onCashComplete(target, reality, uuid);
                                            }
                                        }
                                    }
                                }
                            } else {
                                Byte code3 = response.cmdSub2;
                                // Uses the local one as the match flag; the result is nonzero only
                                // when the sub-command is 3.
                                if ((code3 == null || code3.byteValue() != 3 ? 0 : one) != 0) {
                                    AppLog.logMessage(android.support.v4.media.b_2.d("Cash:收款金额主动上报,支付成功 -> ")
                                            .append(ByteUtils.toHexString(response.rawData)).toString());
                                    PosAmountReportConf report = (PosAmountReportConf) response.parsedData;
                                    // A report with no parsed data leaves paidAmount unchanged and
                                    // waits for further responses.
                                    if (report == null) {
                                        AppLog.logMessage("Cash:收款金额主动上报,收款信息有误(空)");
                                    } else {
                                        // The reported amount is added, not assigned, so several
                                        // reports accumulate: 300 then 300 against a target of 500
                                        // gives 600 and a refund of 100.
                                        dispenser.paidAmount += (int) report.amount;
                                        android.support.v4.media.a_2.i(android.support.v4.media.b_2.d("Cash:收款金额主动上报,收款金额(分):")
                                                .append(report.amount).append(", 累计支付: "), dispenser.paidAmount);
                                        CoinDispenser.CoinListener listener2 = dispenser.listener;
                                        if (listener2 != null) {
                                            listener2.onProgress(dispenser.targetAmount, dispenser.paidAmount);
                                        }
                                        if (dispenser.paidAmount < dispenser.targetAmount) {
                                            AppLog.logMessage(android.support.v4.media.b_2.d("Cash:现金支付，金额不足,等待继续支付。应收:")
                                                    .append(dispenser.targetAmount).append(',').toString());
                                        } else {
                                            AppLog.logMessage("Cash:关闭纸币收款通道");
                                            AppLanguage.cashReceiving = false;
                                            SerialManager.INSTANCE.enqueueWrite(CommonUtils.createZeroedCommand());
                                            TimerManager.getInstance().cancelTimer("action_interval_send");
                                            // Same closing sequence as the coin-pulse path, but
                                            // completion carries the report's serial number as
                                            // text.
                                            if (!dispenser.refund(dispenser.paidAmount - dispenser.targetAmount)) {
                                                android.support.v4.media.a_2.i(android.support.v4.media.b_2.d("Cash:现金支付不需要退币, target:")
                                                        .append(dispenser.targetAmount).append(", reality:"), dispenser.paidAmount);
                                                CoinDispenser.CoinListener listener3 = dispenser.listener;
                                                if (listener3 != null) {
                                                    listener3.onCashComplete(dispenser.targetAmount, dispenser.paidAmount, String.valueOf(report.onlyCode));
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
            }
            default: {
                // The activity path keeps no running total; each amount report is judged on its
                // own against the current price.
                PayActivity1 activity = (PayActivity1) owner;
                PosResponseParser response = (PosResponseParser) result;
                int defaultCode = PayActivity1.DEFAULT_CODE;
                // Throws NullPointerException if the callback was built with a null owner.
                Objects.requireNonNull(activity);
                AppLog.debug("payment onCmdResultCallBack->>>" + response);
                if (response != null) {
                    Byte code = response.cmdSub2;
                    if (code != null) {
                        if (code.byteValue() == 6) {
                            AppLog.logMessage("申请收款响应, 等待上报收款金额");
                        } else if (response.cmdSub2.byteValue() == 8) {
                            AppLog.logMessage("硬币脉冲");
                        } else if (response.cmdSub2.byteValue() == 3) {
                            AppLog.logMessage("收款金额主动上报,支付成功");
                            PosAmountReportConf report = (PosAmountReportConf) response.parsedData;
                            if (report == null) {
                                AppLog.logMessage("收款金额主动上报,收款信息有误(空)");
                            } else {
                                AppLog.logMessage(android.support.v4.media.b_2.d("收款金额主动上报,收款金额(分):")
                                        .append(report.amount).toString());
                                // The price is turned into the report's units by rounding price ×
                                // 100, so a price of 12.5 gives 1250.
                                long rounded = Math.round(activity.payEntity.getPrice() * 100.0F);
                                if (rounded != report.amount) {
                                    AppLog.logMessage(android.support.v4.media.b_2.d("订单预创建数据:")
                                            .append(JsonUtils.toJson(activity.payEntity)).toString());
                                    // On a mismatch, pay way 3 only logs and still reports, pay
                                    // way 5 returns and waits for more cash, and any other pay way
                                    // reports without a log.
                                    if (activity.payEntity.getPayWay() == 3) {
                                        AppLog.logMessage("收款金额主动上报和实际收款不相符，应收:"
                                                + rounded + ", 实收:" + report.amount);
                                    } else if (activity.payEntity.getPayWay() == 5) {
                                        AppLog.logMessage("现金支付，金额不足,等待继续支付。应收:"
                                                + rounded + ",");
                                        return;
                                    }
                                }
                                // Reached when the amounts match, or on a mismatch for any pay way
                                // other than 5.
                                activity.reportPayment(String.valueOf(report.onlyCode));
                            }
                        }
                    }
                }
                return;
            }
        }
    }

    /**
     * owner is stored as given and cast only when a result arrives, so a wrong type fails at the
     * first response, not here.
     */
    public PaymentCallback(Object owner, int type) {
        this.type = type;
        this.owner = owner;
    }
}
