/*
 * Runs one payment for the pay page in one of two hardware modes, chosen at construction. In MDB
 * mode, startPayment and the cancel paths schedule flow tasks on TimerManager, tagged with
 * PaymentFlowManager's shared session counter, and the flow reports back through mdbCallback.
 * Otherwise POS payments (type 3) write serial commands and listen through posCallback, and cash
 * payments (type 5) run a CoinDispenser that reports through cashCallback. Results reach callback
 * cast to HardwareCallback, so it must be one. Call startPayment first, then cancelPayment2 or
 * release; released makes late MDB callbacks be ignored.
 */
package app.payment;

import android.text.TextUtils;

import com.auto.dh_pad.ui.activity.HardwareCallback;

import app.coin.CoinDispenser;
import app.helpers.AppLog;
import app.helpers.TimerManager;
import app.mdb.serial.CancelPaymentTask;
import app.mdb.serial.PaymentCallback;
import app.mdb.serial.PaymentFlowManager;
import app.mdb.serial.StartPaymentTask;
import app.tasks.UiTask;
import app.ui.AmountUpdateRunnable;
import app.util2.CommonUtils;
import device.platform.ExceptionFormatter;
import protocol.ControlCommand;
import serial.SerialManager;

import java.util.Objects;

public final class PaymentController {
    /**
     * 支付结果回调接口
     */
    public interface PayCallback {
        /** The payment was taken; onlyCode identifies it (the order id for MDB). */
        void onPaymentConfirmed(String onlyCode);

        /** The device cancelled the payment. */
        void onPaymentCancelled();

        /** Not enough coins to pay the change. */
        void onCoinLack();

        /** A step of the hardware payment flow failed with the device's code and message. */
        void onStepFailed(String step, int code, String msg);
    }

    /**
     * payType selects the path: 3 for POS, 5 for cash, and other values start nothing. useMdb
     * picks MDB mode. requiredAmount is what PosResponseCallback compares reported amounts
     * against.
     */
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
        // In MDB mode the result is true only if a delayed cancel was scheduled. Outside MDB it is
        // true unless an exception was caught.
        boolean scheduled = false;
        try {
            if (mdbMode) {
                // --- MDB 取消 ---
                boolean needRefund = paymentType == 5 && mdbPaidMultiple > 0;
                // needRefund is true only for cash with a positive paid multiple. Example:
                // mdbPaidMultiple 2 on type 5 schedules a refunding cancel that carries 2, while
                // type 3 never refunds.
                AppLog.logMessage("HardwareCtrl MDB 取消, needRefund=" + needRefund + ", mMdbPaidMultiple=" + mdbPaidMultiple);
                int paidMultiple = mdbPaidMultiple;
                // With no active flow nothing is scheduled and false is returned.
                if (!PaymentFlowManager.flowActive) {
                    AppLog.logMessage("MDBPaymentFlowManager- [CANCEL][ignored] cancelPayment, flow not active");
                } else {
                    int session = PaymentFlowManager.controllerReleased;
                    // The cancel runs 2000 ms later under a fixed timer name, which startPayment
                    // uses to cancel it. It also carries the session number read now, which a
                    // later startPayment increments.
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
                    ControlCommand command = new ControlCommand();
                    // Two option bytes of a control command whose log describes stopping the
                    // charge. true is returned once the command is queued, not once the device
                    // acts.
                    command.optionA = (byte) -51;
                    command.optionB = (byte) 7;
                    manager.enqueueWrite(command);
                    return true;
                } else if (paymentType == 5) {
                    // Cash: 销毁 CashWork
                    AppLog.logMessage("HardwareCtrl 现金：销毁 CashWork");
                    // Only the coin machine is stopped here. cashSession stays set, so
                    // onCoinRefund can still add to its count; release is what drops it.
                    if (cashSession != null) {
                        cashSession.stopCoinMachine();
                    }
                    return true;
                }
                // Other payment types have nothing to cancel and still report success.
                return true;
            }
        } catch (Exception ex) {
            // Any exception is logged and reported as false.
            AppLog.error(ExceptionFormatter.format(ex, android.support.v4.media.b_2.d("HardwareCtrl.cancelPayment -> ")));
            AppLog.logException(ex);
            return false;
        }
    }

    /**
     * Called with the change owed (refundAmount) and the change actually paid out (choiceId).
     * Example: owed 5 and paid 3 cancels, then reports coin lack and then cancellation. Owed 5 and
     * paid 5 or more confirms, with onlyCode turned into text.
     */
    public final void onCoinRefund(int refundAmount, int choiceId, long onlyCode)
    {
        try {
            AppLog.logMessage("HardwareCtrl 退币 -> 应退=" + refundAmount + ", 实退=" + choiceId);
            // Adds the paid-out change to the current cash session, if there is one.
            if (cashSession != null) { cashSession.refundedCount += choiceId; }
            if (choiceId < refundAmount) {
                AppLog.logMessage("HardwareCtrl 退币不足，触发零钱不足流程");
                // Cancelling comes before the callbacks, so the hardware is told to stop even if a
                // callback throws.
                cancelPayment2();
                ((HardwareCallback) callback).onCoinLack();
                ((HardwareCallback) callback).onPaymentCancelled();
            } else {
                AppLog.logMessage("HardwareCtrl 退币充足，确认收款, onlyCode=" + onlyCode);
                ((HardwareCallback) callback).onPaymentConfirmed(String.valueOf(onlyCode));
            }
        } catch (Exception ex) {
            AppLog.error(ExceptionFormatter.format(ex, android.support.v4.media.b_2.d("HardwareCtrl.onCoinRefundEvent -> ")));
            AppLog.logException(ex);
        }
    }

    /**
     * Ends this controller's use of the hardware. released is set first, so MDB callbacks that
     * arrive afterwards are ignored.
     */
    public final void release() {
        try {
            released = true;
            if (mdbMode) {
                AppLog.logMessage("HardwareCtrl release MDB: cancelPayment(false)");
                if (!PaymentFlowManager.flowActive) {
                    AppLog.logMessage("MDBPaymentFlowManager- [CANCEL][ignored] cancelPayment, flow not active");
                } else {
                    int session = PaymentFlowManager.controllerReleased;
                    // The same delayed cancel as in cancelPayment2, but never with a refund.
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
                // The log describes the empty command as closing the note acceptor. The POS
                // observer is then removed under the same key startPayment registered it with.
                manager.enqueueWrite(CommonUtils.createEmptyCommand());
                manager.removeObserver("POSSerialManager-CMD_POS");
            }
        } catch (Exception ex) {
            AppLog.error(ExceptionFormatter.format(ex, android.support.v4.media.b_2.d("HardwareCtrl.release -> ")));
            AppLog.logException(ex);
        }
    }

    /**
     * POS 响应回调
     */
    public final PosResponseCallback posCallback = new PosResponseCallback(this);

    /**
     * Holds the tradeCode passed to the latest startPayment.
     */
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

    public int lastPolledPaid = Integer.MIN_VALUE;

    public int lastPolledRequired = Integer.MIN_VALUE;

    /**
     * 当前支付类型标识
     */
    public int paymentType;

    /**
     * 应收金额
     */
    public int requiredAmount;

    public int lastPolledPayType = Integer.MIN_VALUE;

    public long lastPollLogTime = 0;

    /**
     * 现金收款会话
     */
    public CoinDispenser cashSession;

    /**
     * Receives CoinDispenser events for non-MDB cash payments and passes them on to callback.
     */
    public final CoinDispenser.CoinListener cashCallback = new CoinDispenser.CoinListener() {
        @Override
        public final void onCashComplete(int payableAmount, int actualAmount, String onlyCode) {
            try {
                AppLog.logMessage("HardwareCtrl CashWork.onPaymentComplete -> 应收=" + payableAmount + ", 实收=" + actualAmount + ", onlyCode=" + onlyCode);
                ((HardwareCallback) callback).onPaymentConfirmed(onlyCode);
            } catch (Exception ex) {
                AppLog.error(ExceptionFormatter.format(ex, android.support.v4.media.b_2.d("HardwareCtrl cashWorkListener.onPaymentComplete -> ")));
                AppLog.logException(ex);
            }
        }

        @Override
        public final void onProgress(int payableAmount, int actualAmount) {
            try {
                AppLog.logMessage("HardwareCtrl CashWork.onPaymentReality -> 应收=" + payableAmount + ", 已收=" + actualAmount);
                HardwareCallback handler = (HardwareCallback) callback;
                // Amount updates are posted with runOnUiThread, so the screen changes on the UI
                // thread whichever thread reports the progress.
                handler.getOwner().runOnUiThread(new AmountUpdateRunnable(handler, actualAmount, payableAmount));
            } catch (Exception ex) {
                AppLog.error(ExceptionFormatter.format(ex, android.support.v4.media.b_2.d("HardwareCtrl cashWorkListener.onPaymentReality -> ")));
                AppLog.logException(ex);
            }
        }
    };
    public final MdbCallback mdbCallback = new MdbCallback();

    /**
     * Listener of the MDB payment flow; the flow tasks reach this controller through controller.
     */
    public final class MdbCallback implements PaymentCallback {
        public final PaymentController controller = PaymentController.this;

        @Override
        public final void onVerifying(String message) {
            // Ignored after release, so a flow still running after release cannot touch the page.
            if (released) {
                AppLog.logMessage("HardwareCtrl MDB onVerifying -> controller已释放，忽略回调");
                return;
            }
            androidx.activity.result.c_2.g("HardwareCtrl MDB：进入校验中状态, message=", message);
            HardwareCallback handler = (HardwareCallback) callback;
            // Throws NullPointerException if callback is null, and this happens outside the try
            // below.
            Objects.requireNonNull(handler);
            try {
                AppLog.logMessage("hardwareCallback.onVerifying -> message=" + message + ", orderId=" + handler.getOwner().mOrderId
                        + ", waitingMdbCancelFlow=" + handler.getOwner().isWaitingCancel);
                // An empty message clears the page's waiting-for-cancel flag; any other message is
                // shown through a UiTask on the UI thread.
                if (TextUtils.isEmpty(message)) {
                    handler.getOwner().isWaitingCancel = false;
                } else {
                    handler.getOwner().runOnUiThread(new UiTask(handler, message, 2));
                }
            } catch (Exception ex) {
                AppLog.error(ExceptionFormatter.format(ex, android.support.v4.media.b_2.d("hardwareCallback.onVerifying -> ")));
                AppLog.logException(ex);
            }
        }

        /** A failed step (StepFailedTask) goes on to the page, which cancels the order. */
        @Override
        public final void onStepFailed(String step, int code, String msg) {
            // Called without a cast, so any PayCallback can receive this event.
            callback.onStepFailed(step, code, msg);
        }
    }

    /**
     * 启动支付（收款申请）
     *
     * @param amountCents 应收金额（分）
     * @param tradeCode   交易码
     */
    public final void startPayment(int amountCents, String tradeCode) {
        // Stores tradeCode and clears released, so a controller reused after release accepts
        // callbacks again.
        lastMessage = tradeCode;
        released = false;
        try {
            if (mdbMode) {
                // In MDB mode the paid multiple restarts at 0; payment types other than 3 and 5
                // schedule nothing.
                mdbPaidMultiple = 0;
                if (paymentType == 3) {
                    AppLog.logMessage("HardwareCtrl MDB POS：启动刷卡收款, amountCents=" + amountCents);
                    // Drops any delayed cancel still pending and bumps the shared session counter,
                    // then schedules the start 100 ms later. The start task gets mode 2 here and
                    // mode 1 on the cash branch.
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
                    // The money command carries the amount. posCallback is then registered for the
                    // device's replies, under the key that release removes.
                    serial.enqueueWrite(CommonUtils.createMoneyCommand(amountCents));
                    serial.addObserver("POSSerialManager-CMD_POS", posCallback);
                } else if (paymentType == 5) {
                    AppLog.logMessage("HardwareCtrl 现金：启动 CashWork, amountCents=" + amountCents);
                    // A new CoinDispenser is made on each start and reports through cashCallback.
                    cashSession = new CoinDispenser(amountCents, cashCallback);
                    cashSession.startCoinMachine();
                }
            }
        } catch (Exception ex) {
            AppLog.error(ExceptionFormatter.format(ex, android.support.v4.media.b_2.d("HardwareCtrl.startPayment -> ")));
            AppLog.logException(ex);
        }
    }

}
