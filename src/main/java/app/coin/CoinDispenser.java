/*
 * Tracks one cash payment toward targetAmount and returns any overpayment as coins.
 * startCoinMachine sends the start frame, registers handler as the serial observer, turns cash
 * receiving on and starts two timers. handler then adds each coin pulse or reported amount to
 * paidAmount. Once paidAmount reaches the target it calls refund with the difference. refund
 * either queues a coin-out command or posts a cancel event. stopCoinMachine sends the same frame
 * with the first parameter changed, cancels both timers and removes the observer under the same
 * key that start used.
 */
package app.coin;

import androidx.activity.result.c_2;

import com.auto.dh_pad.base.BaseApplication;

import app.serial2.TaskRouter;

import app.helpers.AppLog;
import app.helpers.TimerManager;
import app.helpers.SharedPrefs;
import app.helpers.AppPrefs;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import app.util2.CommonUtils;
import app.core.OrderConfigHolder;
import app.startup.ByteUtils;
import app.serial3.EvreVexSerialManager;
import app.event.EvreVexEvent;
import app.request.EvreVexRequest;
import app.protocol.CommandFrame;
import app.protocol.CommandParam;
import serial.SerialManager;
import app.ui.dispatch.ActionRunner;
import app.config.AppLanguage;

import org.greenrobot.eventbus.EventBus;

public final class CoinDispenser {
    /**
     * Amount owed, in the same units PaymentCallback adds to paidAmount: 100 per coin pulse, or
     * the reported amount.
     */
    public final int targetAmount;
    public interface CoinListener {
        void onProgress(int targetAmount, int currentAmount);
        void onCashComplete(int targetAmount, int totalPaid, String chainConf);
    }
    /**
     * May be null; PaymentCallback checks it before every progress or completion call.
     */
    public final CoinListener listener;
    public int paidAmount = 0;
    /**
     * Coins already counted as returned; refund subtracts this so a repeated call asks only for
     * the remainder.
     */
    public int refundedCount = 0;

    /**
     * Bound to this dispenser with type 0, so results it receives update paidAmount here; it is
     * registered in startCoinMachine and removed in stopCoinMachine.
     */
    public PaymentCallback handler = new PaymentCallback(this, 0);

    public CoinDispenser(int targetAmount, CoinListener listener) {
        this.targetAmount = targetAmount;
        this.listener = listener;
    }

    /**
     * Argument is the overpayment. Returns false when nothing is owed or all coins are already
     * counted as returned. Returns true when a coin-out command is queued, when the device is
     * closed or alarmed (a EvreVexEvent with -1 is posted), or when the overpayment is under one
     * coin.
     */
    public final boolean refund(int paid) {
        if (paid > 0) {
            AppLog.logMessage("Cash:" + "现金支付超过所需金额, target:" + targetAmount + ", reality:" + paidAmount + ", 退币单位:" + OrderConfigHolder.getConfig().getCoinUnit());
            // Float division truncated toward zero: with coin unit 1.0, an overpayment of 250
            // gives 250 / 100.0 = 2.5, so 2 coins; with coin unit 0.5 the same 250 gives 5.
            int unit = (int) (paid / (OrderConfigHolder.getConfig().getCoinUnit() * 100));
            if (unit > 0) {
                android.support.v4.media.a_2.i(c_2.d("Cash:退币数量:", unit, " , 已退："), refundedCount);
                unit -= refundedCount;
                AppLog.logMessage("Cash:计算后应退币数量:" + unit);
                // With 2 coins owed and refundedCount 2 the result is 0, so nothing is queued and
                // false lets the caller finish the payment.
                if (unit <= 0) return false;
                EvreVexSerialManager manager = EvreVexSerialManager.INSTANCE;
                // Set before the device checks so that the cancel events below carry the coin
                // count.
                EvreVexSerialManager.pendingCount = unit;
                boolean b;
                if (!EvreVexSerialManager.serialOpened) {
                    AppLog.logMessage("Cash:硬币设备未连接，无法退币，取消订单");
                    EventBus.getDefault().post(new EvreVexEvent(EvreVexSerialManager.pendingCount, -1, -1L));
                    b = true;
                } else if (!EvreVexSerialManager.alarmRaised) {
                    b = false;
                } else {
                    AppLog.logMessage("Cash:硬币不足，无法退币，取消订单");
                    EventBus.getDefault().post(new EvreVexEvent(EvreVexSerialManager.pendingCount, -1, -1L));
                    b = true;
                }
                // Returning true here keeps PaymentCallback from calling onCashComplete, leaving
                // the outcome to whoever handles the posted event.
                if (b) return true;

                EvreVexRequest cmd = new EvreVexRequest();
                cmd.cmd = (byte) 0xD1;
                cmd.subCmd = (byte) 2;
                ByteBuffer buf = ByteBuffer.allocate(10);
                long onlyCode;
                // The coin-out serial number is kept in shared preferences, so numbering continues
                // across restarts; it is incremented and stored back before the command is built.
                synchronized (SharedPrefs.class) {
                    onlyCode = BaseApplication.currentApp.getSharedPreferences("pad_share_date", 0)
                            .getLong("key_only_code_coin_out", 0L);
                }
                // 流水号超过上限后从 1 重新开始
                if (onlyCode + 1 >= 1099511627775L) {
                    AppLog.logMessage("EvreVex, onlyCode超限，重置为1, onlyCode=" + (onlyCode + 1) + " , 最大值1099511627775");
                    onlyCode = 1;
                } else {
                    onlyCode++;
                }
                synchronized (SharedPrefs.class) {
                    AppPrefs.putLong("key_only_code_coin_out", onlyCode);
                }
                byte[] code = ByteUtils.longToBytes(onlyCode);
                AppLog.debug("EvreVex, onlyCode-> " + ByteUtils.toHexString(code));
                buf.put(code);
                // Four fixed bytes follow the serial number, then the coin count low byte first:
                // 300 coins gives 0x2C then 0x01, and only the low 16 bits of unit are sent.
                buf.put((byte) 0).put((byte) 0).put((byte) 1).put((byte) 0)
                        .put(new byte[]{(byte) unit, (byte) (unit >> 8)});
                cmd.data = buf.array();
                manager.enqueueCommand(cmd);
            }
            // Also reached when the overpayment is under one coin, for example 50 with coin unit
            // 1.0, so that case counts as handled even though no command is queued.
            return true;
        }
        return false;
    }

    /**
     * Builds the start frame, whose first parameter is 0001, and sends it through the production
     * serial manager before the cash-side setup.
     */
    public final void startCoinMachine() {
        app.production.SerialManager p = app.production.SerialManager.getInstance();
        CommandFrame c = new CommandFrame();
        c.commandName = "硬币机";
        c.active = false;
        c.address = new CommandParam("单元地址", "6A", 1);
        c.functionCode = new CommandParam("功能码", "4851", 2);
        c.paramCount = new CommandParam("参数个数", "05", 1);
        c.paramLen = new CommandParam("参数字节长度", "0A", 1);
        ArrayList<CommandParam> param = new ArrayList<>();
        param.add(new CommandParam("参数1", "0001", 2));
        param.add(new CommandParam("参数2", "0000", 2));
        param.add(new CommandParam("参数3", "0000", 2));
        param.add(new CommandParam("参数4", "0000", 2));
        param.add(new CommandParam("参数5", "0000", 2));
        c.params = param;
        p.sendCommand(c);

        SerialManager s = SerialManager.INSTANCE;
        // Must be registered before the zeroed write so that responses to it reach handler.
        s.addObserver("CashWork, CMD_POS", handler);
        AppLanguage.posReceiving = false;
        s.enqueueWrite(CommonUtils.createZeroedCommand());
        AppLanguage.cashReceiving = true;
        // Repeats every 500 ms until done; PaymentCallback cancels it by this same name once the
        // target is reached, and stopCoinMachine cancels it too.
        TimerManager.getInstance().scheduleUntilDone("action_interval_send", 500L, new ActionRunner(this, 4));
        TimerManager.getInstance().scheduleOnce("action_interval_send_CheckSettingCMD", 1000L, new TaskRouter(this, 8));
    }

    /**
     * Mirror of startCoinMachine with first parameter 0002; it does not reset paidAmount or
     * refundedCount.
     */
    public final void stopCoinMachine() {
        app.production.SerialManager p = app.production.SerialManager.getInstance();
        CommandFrame c = new CommandFrame();
        c.commandName = "硬币机";
        c.active = false;
        c.address = new CommandParam("单元地址", "6A", 1);
        c.functionCode = new CommandParam("功能码", "4851", 2);
        c.paramCount = new CommandParam("参数个数", "05", 1);
        c.paramLen = new CommandParam("参数字节长度", "0A", 1);
        ArrayList<CommandParam> param = new ArrayList<>();
        param.add(new CommandParam("参数1", "0002", 2));
        param.add(new CommandParam("参数2", "0000", 2));
        param.add(new CommandParam("参数3", "0000", 2));
        param.add(new CommandParam("参数4", "0000", 2));
        param.add(new CommandParam("参数5", "0000", 2));
        c.params = param;
        p.sendCommand(c);

        TimerManager.getInstance().cancelTimer("action_interval_send_CheckSettingCMD");
        TimerManager.getInstance().cancelTimer("action_interval_send");

        SerialManager s = SerialManager.INSTANCE;
        s.removeObserver("CashWork, CMD_POS");
    }
}
