package app.payment;

import android.text.TextUtils;

import com.auto.dh_pad.ui.activity.PayActivity;

import app.coin.CoinDispenser;
import app.command.PosCommand;
import app.helpers.AppLog;
import app.helpers.TimerManager;
import app.mdb.serial.CancelPaymentTask;
import app.mdb.serial.PaymentCallback;
import app.mdb.serial.PaymentFlowManager;
import app.mdb.serial.StartPaymentTask;
import app.strings.StringHelper;
import app.tasks.UiTask;
import app.ui.AmountUpdateRunnable;
import app.util2.CommonUtils;
import serial.SerialManager;

import java.util.Objects;

public final class PaymentController {
    /**
     * 支付结果回调接口
     */
    public interface PayCallback {
    }

    public PaymentController(int payType, boolean useMdb, int requiredAmount, PayCallback callback) {
        this.paymentType = payType;
        this.mdbMode = useMdb;
        this.requiredAmount = requiredAmount;
        this.callback = callback;
    }

    /**
     * 取消支付
     *
     * @return 是否成功发送取消指令
     */
    public final boolean cancelPayment2() {
        boolean scheduled = false;
        try {
            if (mdbMode) {
                // --- MDB 取消 ---
                boolean needRefund = paymentType == 5 && mdbPaidMultiple > 0;
                AppLog.logMessage("HardwareCtrl MDB 取消, needRefund=" + needRefund + ", mMdbPaidMultiple=" + mdbPaidMultiple);
                int paidMultiple = mdbPaidMultiple;
                if (!PaymentFlowManager.flowActive) {
                    AppLog.logMessage("MDBPaymentFlowManager- [CANCEL][ignored] cancelPayment, flow not active");
                } else {
                    int session = PaymentFlowManager.controllerReleased;
                    TimerManager.getInstance().scheduleOnce("MDBPaymentFlowManager-DelayCancel", 2000L, new CancelPaymentTask(session, needRefund, paidMultiple));
                    scheduled = true;
                }
                return scheduled;
            } else {
                // --- POS/现金 取消 ---
                if (paymentType == 3) {
                    // PosScan: 发送停止扣款指令
                    AppLog.logMessage("HardwareCtrl POS：停止扣款，延迟两秒取消收款");
                    SerialManager manager = SerialManager.INSTANCE;
                    PosCommand command = new PosCommand();
                    command.command = (byte) -51;
                    command.subCommand = (byte) 7;
                    manager.enqueueWrite(command);
                    return true;
                } else if (paymentType == 5) {
                    // Cash: 销毁 CashWork
                    AppLog.logMessage("HardwareCtrl 现金：销毁 CashWork");
                    if (cashSession != null) {
                        cashSession.stopCoinMachine();
                    }
                    return true;
                }
                return true;
            }
        } catch (Exception ex) {
            AppLog.error(StringHelper.describe(ex, android.support.v4.media.b_2.d("HardwareCtrl.cancelPayment -> ")));
            AppLog.logException(ex);
            return false;
        }
    }

    public final void onCoinRefund(int refundAmount, int choiceId, long onlyCode)
    {
        try {
            AppLog.logMessage("HardwareCtrl 退币 -> 应退=" + refundAmount + ", 实退=" + choiceId);
            if (cashSession != null) { cashSession.refundedCount += choiceId; }
            if (choiceId < refundAmount) {
                AppLog.logMessage("HardwareCtrl 退币不足，触发零钱不足流程");
                cancelPayment2();
                ((PayActivity.HardwareListener) callback).onCoinLack();
                ((PayActivity.HardwareListener) callback).onPaymentCancelled();
            } else {
                AppLog.logMessage("HardwareCtrl 退币充足，确认收款, onlyCode=" + onlyCode);
                ((PayActivity.HardwareListener) callback).onPaymentConfirmed(String.valueOf(onlyCode));
            }
        } catch (Exception ex) {
            AppLog.error(StringHelper.describe(ex, android.support.v4.media.b_2.d("HardwareCtrl.onCoinRefundEvent -> ")));
            AppLog.logException(ex);
        }
    }

    public final void release() {
        try {
            released = true;
            if (mdbMode) {
                AppLog.logMessage("HardwareCtrl release MDB: cancelPayment(false)");
                if (!PaymentFlowManager.flowActive) {
                    AppLog.logMessage("MDBPaymentFlowManager- [CANCEL][ignored] cancelPayment, flow not active");
                } else {
                    int session = PaymentFlowManager.controllerReleased;
                    TimerManager.getInstance().scheduleOnce("MDBPaymentFlowManager-DelayCancel", 2000L, new CancelPaymentTask(session, false, 0));
                }
            } else {
                if (cashSession != null) {
                    AppLog.logMessage("HardwareCtrl release: 销毁 CashWork");
                    cashSession.stopCoinMachine();
                    cashSession = null;
                }
                AppLog.logMessage("HardwareCtrl release: 关闭纸币，取消 POS 订阅");
                SerialManager manager = SerialManager.INSTANCE;
                manager.enqueueWrite(CommonUtils.createEmptyPayload());
                manager.removeObserver("POSSerialManager-CMD_POS");
            }
        } catch (Exception ex) {
            AppLog.error(StringHelper.describe(ex, android.support.v4.media.b_2.d("HardwareCtrl.release -> ")));
            AppLog.logException(ex);
        }
    }

    /**
     * POS 响应回调
     */
    public final PosResponseCallback posCallback = new PosResponseCallback(this);

    public String lastMessage = "";

    /**
     * MDB 模式标识
     */
    public final boolean mdbMode;

    /**
     * MDB 已收款倍数
     */
    public int mdbPaidMultiple = 0;

    /**
     * 是否已释放
     */
    public boolean released = false;

    /**
     * 支付回调对象 — PayActivity 实现此接口
     */
    public PayCallback callback;

    public int lastPosAmount = Integer.MIN_VALUE;

    public int lastCashAmount = Integer.MIN_VALUE;

    /**
     * 当前支付类型标识
     */
    public int paymentType;

    /**
     * 应收金额
     */
    public int requiredAmount;

    public int lastPosCommand = Integer.MIN_VALUE;

    public long lastOnlyCode = 0;

    /**
     * 现金收款会话
     */
    public CoinDispenser cashSession;

    public final CoinDispenser.CoinListener cashCallback = new CoinDispenser.CoinListener() {
        @Override
        public final void onPaymentComplete(int payableAmount, int actualAmount, String onlyCode) {
            try {
                AppLog.logMessage("HardwareCtrl CashWork.onPaymentComplete -> 应收=" + payableAmount + ", 实收=" + actualAmount + ", onlyCode=" + onlyCode);
                ((PayActivity.HardwareListener) callback).onPaymentConfirmed(onlyCode);
            } catch (Exception ex) {
                AppLog.error(StringHelper.describe(ex, android.support.v4.media.b_2.d("HardwareCtrl cashWorkListener.onPaymentComplete -> ")));
                AppLog.logException(ex);
            }
        }

        @Override
        public final void onPaymentReality(int payableAmount, int actualAmount) {
            try {
                AppLog.logMessage("HardwareCtrl CashWork.onPaymentReality -> 应收=" + payableAmount + ", 已收=" + actualAmount);
                PayActivity.HardwareListener handler = (PayActivity.HardwareListener) callback;
                handler.activity.runOnUiThread(new AmountUpdateRunnable(handler, actualAmount, payableAmount));
            } catch (Exception ex) {
                AppLog.error(StringHelper.describe(ex, android.support.v4.media.b_2.d("HardwareCtrl cashWorkListener.onPaymentReality -> ")));
                AppLog.logException(ex);
            }
        }
    };
    public final PaymentCallback mdbCallback = new PaymentCallback() {
        public final void onVerifying(String message) {
            if (released) {
                AppLog.logMessage("HardwareCtrl MDB onVerifying -> controller已释放，忽略回调");
                return;
            }
            androidx.activity.result.c_2.g("HardwareCtrl MDB：进入校验中状态, message=", message);
            PayActivity.HardwareListener handler = (PayActivity.HardwareListener) callback;
            Objects.requireNonNull(handler);
            try {
                AppLog.logMessage("hardwareCallback.onVerifying -> message=" + message + ", orderId=" + handler.activity.orderId
                        + ", waitingMdbCancelFlow=" + handler.activity.waitingMdbCancelFlow);
                if (TextUtils.isEmpty(message)) {
                    handler.activity.waitingMdbCancelFlow = false;
                } else {
                    handler.activity.runOnUiThread(new UiTask(handler, message, 2));
                }
            } catch (Exception ex) {
                AppLog.error(StringHelper.describe(ex, android.support.v4.media.b_2.d("hardwareCallback.onVerifying -> ")));
                AppLog.logException(ex);
            }
        }
    };

    /**
     * 启动支付（收款申请）
     *
     * @param amountCents 应收金额（分）
     * @param tradeCode   交易码
     */
    public final void startPayment(int amountCents, String tradeCode) {
        lastMessage = tradeCode;
        released = false;
        try {
            if (mdbMode) {
                mdbPaidMultiple = 0;
                if (paymentType == 3) {
                    AppLog.logMessage("HardwareCtrl MDB POS：启动刷卡收款, amountCents=" + amountCents);
                    TimerManager.getInstance().cancelTimer("MDBPaymentFlowManager-DelayCancel");
                    PaymentFlowManager.controllerReleased++;
                    TimerManager.getInstance().scheduleOnce("MDBPaymentFlowManager-DelayInitPayment", 100L, new StartPaymentTask(2, amountCents, mdbCallback));
                } else if (paymentType == 5) {
                    AppLog.logMessage("HardwareCtrl MDB 现金：启动现金收款, amountCents=" + amountCents);
                    TimerManager.getInstance().cancelTimer("MDBPaymentFlowManager-DelayCancel");
                    PaymentFlowManager.controllerReleased++;
                    TimerManager.getInstance().scheduleOnce("MDBPaymentFlowManager-DelayInitPayment", 100L, new StartPaymentTask(1, amountCents, mdbCallback));
                }
            } else {
                if (paymentType == 3) {
                    AppLog.logMessage("HardwareCtrl POS：申请收款, amountCents=" + amountCents);
                    SerialManager serial = SerialManager.INSTANCE;
                    serial.enqueueWrite(CommonUtils.encodeOnlyCodePayload(amountCents));
                    serial.addObserver("POSSerialManager-CMD_POS", posCallback);
                } else if (paymentType == 5) {
                    AppLog.logMessage("HardwareCtrl 现金：启动 CashWork, amountCents=" + amountCents);
                    cashSession = new CoinDispenser(amountCents, cashCallback);
                    cashSession.startCoinMachine();
                }
            }
        } catch (Exception ex) {
            AppLog.error(StringHelper.describe(ex, android.support.v4.media.b_2.d("HardwareCtrl.startPayment -> ")));
            AppLog.logException(ex);
        }
    }

}
