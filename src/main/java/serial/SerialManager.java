/*
 * Runs a serial device link as a process-wide singleton built from static state. Class
 * initialization reads the order config, schedules a start timer for vendor 0, and builds
 * serialCallback. That callback tracks whether the port is open and passes each received frame
 * first to onCmdResult, then to every registered observer. Outgoing commands are queued by
 * enqueueWrite and written one at a time by WriteLoopTask. CreateConnectionTask attaches the
 * callback, connects when the port is found, and starts the monitor and heartbeat timers; nothing
 * in this class starts either task.
 */
package serial;

import app.helpers.AppLog;
import app.helpers.TimerManager;
import app.ui.dispatch.ActionRunner;
import app.util2.CommonUtils;
import app.callback2.Listener;
import app.pos.CoinAmountReportConf;
import app.pos.PosAmountReportConf;
import app.pos.PosResponseParser;
import app.serial3.SerialMonitorTask;
import app.config.ConfigEntity;
import app.startup.ByteUtils;
import app.core.OrderConfigHolder;
import app.core.UsbPortScanner;
import protocol.ControlCommand;
import app.json.JsonUtils;
import app.link.SerialCallback;
import app.serial5.SerialConnection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.ArraysKt;
import v2.SerialPortConnection;
import app.connection.SerialHolder;
import y1.HeartbeatTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

public final class SerialManager {
    /**
     * The observer methods lock this instance, and notifyObservers locks the manager it is given,
     * which in this class is always this instance, so all of them share one monitor.
     */
    public static final SerialManager INSTANCE = new SerialManager();
    public static final SerialHolder serialPort = new SerialHolder(2);
    /**
     * Effectively unbounded, so offer returns at once and enqueueWrite callers never wait for the
     * write loop.
     */
    public static final LinkedBlockingDeque<ControlCommand> writeQueue = new LinkedBlockingDeque<>();
    /**
     * Keyed by subscriber name: a second addObserver with the same key replaces the first
     * listener, and a null listener is stored but skipped when notifying.
     */
    public static final HashMap<String, Listener<PosResponseParser>> observers = new HashMap<>();
    public static SerialCallback serialCallback;
    /**
     * Set from the serial callback and readable from any thread without a lock.
     */
    public static volatile boolean serialOpen;
    public static long lastDataTime;

    static {
        OrderConfigHolder holder = OrderConfigHolder.INSTANCE;
        ConfigEntity positionConfig = OrderConfigHolder.getConfig();
        AppLog.logMessage("POSSerialManager-, POSVendor-> " + positionConfig.getPosVendor());
        // Any other vendor skips the start timer, but the callback below is built either way.
        if (positionConfig.getPosVendor() == 0) {
            TimerManager.getInstance().scheduleUntilDone("POSSerialManager-TimerStart", 3000L, new ActionRunner(positionConfig, 2));
        }
        serialCallback = new SerialCallback() {
            @Override
            public final void onClosed() {
                SerialManager serialManager = SerialManager.INSTANCE;
                SerialManager.serialOpen = false;
                AppLog.debug("POSSerialManager-Serial-> close Serial");
            }

            @Override
            public final void onOpened() {
                SerialManager serialManager = SerialManager.INSTANCE;
                SerialManager.serialOpen = true;
                AppLog.debug("POSSerialManager-Serial-> open Serial Success");
            }

            @Override
            public final void onConnectFailed() {
                SerialManager serialManager = SerialManager.INSTANCE;
                SerialManager.serialOpen = false;
                AppLog.debug("POSSerialManager-Serial-> conn fail");
            }

            @Override
            public final void onData(Object obj) {
                PosResponseParser readData = (PosResponseParser) obj;
                Intrinsics.checkNotNullParameter(readData, "readData");
                try {
                    SerialManager serialManager = SerialManager.INSTANCE;
                    // Any received frame marks the port open and stamps lastDataTime, even without
                    // an onOpened call.
                    SerialManager.serialOpen = true;
                    SerialManager.lastDataTime = CommonUtils.elapsedSeconds();
                    SerialManager.onCmdResult(readData);
                } catch (Exception e1) {
                    AppLog.logMessage("onSocketResponse Error: " + e1.getMessage());
                    AppLog.logException(e1);
                } finally {
                    // notifyObservers sits in finally, so observers get the frame even when
                    // onCmdResult throws; that exception is logged and swallowed, but one thrown
                    // by a listener leaves onData.
                    SerialManager serialManager2 = SerialManager.INSTANCE;
                    SerialManager.notifyObservers(serialManager2, readData);
                }
            }
        };
    }

    /**
     * Listeners are called on a snapshot of the observers, so a change made from onResult takes
     * effect from the next frame.
     */
    public static final void notifyObservers(SerialManager manager, PosResponseParser data) {
        AppLog.debug("POSSerialManager-所有的观察者都发送");
        List<Listener<PosResponseParser>> listeners;
        synchronized (manager) {
            // Only the copy is made under the lock, so a slow listener does not hold up
            // addObserver or removeObserver on other threads.
            listeners = new ArrayList<>(manager.getObservers().values());
        }
        for (Listener<PosResponseParser> listener : listeners) {
            if (listener != null) {
                listener.onResult(data);
            }
        }
    }

    public static void onCmdResult(PosResponseParser posResponseParser) {
        AppLog.debug("POSSerialManager-onCmdResultCallBack->>>" + posResponseParser);
        // A null parser does nothing beyond the log; a null or unmatched cmdSub2 falls through to
        // the unknown-message log.
        if (posResponseParser != null) {
            Byte bValueOf = posResponseParser.cmdSub2;
            if (bValueOf != null && bValueOf.byteValue() == 1) {
                AppLog.debug("POSSerialManager-状态查询响应");
                return;
            }
            // Subtype 2 is answered by queuing createMoneyCommand(0L) for the write loop.
            if (bValueOf != null && bValueOf.byteValue() == 2) {
                AppLog.debug("POSSerialManager-设置纸钞数据响应");
                AppLog.debug("POSSerialManager-发送开启收款");
                INSTANCE.enqueueWrite(CommonUtils.createMoneyCommand(0L));
                return;
            }
            if (bValueOf != null && bValueOf.byteValue() == 6) {
                AppLog.debug("POSSerialManager-申请扣款响应");
                return;
            }
            if (bValueOf != null && bValueOf.byteValue() == 7) {
                AppLog.debug("POSSerialManager-停止收款响应");
                return;
            }
            if (bValueOf != null && bValueOf.byteValue() == 3) {
                AppLog.logMessage("POSSerialManager-金额主动上报（代表扣款成功），需要做出响应");
                // A parsedData of another type throws ClassCastException, which onData logs before
                // still notifying observers.
                Object parsed = posResponseParser.parsedData;
                PosAmountReportConf report = null;
                if (parsed != null) {
                    report = (PosAmountReportConf) parsed;
                }
                if (report != null) {
                    AppLog.logMessage("POSSerialManager-做出响应，onlyCode-> " + ByteUtils.bytesToHex(report.onlyCodeByte));
                    // The reversal is in place, so the report keeps the reversed bytes and
                    // observers notified afterwards see them; for example 01 02 03 is logged in
                    // that order and sent back as 03 02 01 with optionA -51 and optionB 3.
                    ArraysKt.reverse(report.onlyCodeByte);
                    byte[] onlyCode = report.onlyCodeByte;
                    Intrinsics.checkNotNullParameter(onlyCode, "onlyCode");
                    ControlCommand controlCommand = new ControlCommand();
                    controlCommand.optionA = (byte) -51;
                    controlCommand.optionB = (byte) 3;
                    controlCommand.payload = onlyCode;
                    INSTANCE.enqueueWrite(controlCommand);
                    return;
                }
                return;
            }
            // Subtype 8 only logs, whether or not codeCoin matches; nothing is sent.
            if (bValueOf != null && bValueOf.byteValue() == 8) {
                AppLog.debug("POSSerialManager-硬币数据上报");
                Object parsed = posResponseParser.parsedData;
                CoinAmountReportConf data = null;
                if (parsed != null) {
                    data = (CoinAmountReportConf) parsed;
                }
                if (data != null && Intrinsics.areEqual(data.codeCoin, "FFDFFF")) {
                    AppLog.debug("POSSerialManager-一次投币");
                    return;
                }
                return;
            }
            AppLog.debug("POSSerialManager-未知消息");
        }
    }

    /**
     * Returns at once; WriteLoopTask sends the command later, in queue order.
     */
    public final void enqueueWrite(ControlCommand controlCommand) {
        writeQueue.offer(controlCommand);
    }

    public final synchronized HashMap<String, Listener<PosResponseParser>> getObservers() {
        return observers;
    }

    public final synchronized void addObserver(String key, Listener<PosResponseParser> listener) {
        AppLog.debug("POSSerialManager-新增观察者-> " + key);
        getObservers().put(key, listener);
        AppLog.debug("POSSerialManager-subscribe -> 所有观察者->" + JsonUtils.toJson(getObservers().keySet()));
    }

    public final synchronized void removeObserver(String key) {
        AppLog.debug("POSSerialManager-移除观察者-> " + key);
        getObservers().remove(key);
    }

    /**
     * Polls instead of blocking: an empty queue only leads to the 100 ms sleep, so each pass
     * writes at most one command, which caps output at about ten commands per second. There is no
     * exit; every exception, an interrupt included, is logged and the loop goes on.
     */
    public static final class WriteLoopTask implements Runnable {
        @Override
        public final void run() {
            for (; ; ) {
                try {
                    if (SerialManager.writeQueue.size() > 0) {
                        ControlCommand take = SerialManager.writeQueue.take();
                        Intrinsics.checkNotNullExpressionValue(take, "mWriteLinked.take()");
                        ControlCommand controlCommand = take;
                        SerialManager.serialPort.write(controlCommand);
                    }
                    Thread.sleep(100L);
                } catch (Exception e1) {
                    AppLog.logMessage("POSSerialManager-写消息线程异常-> " + e1.getMessage());
                    AppLog.logStackTrace(e1.getStackTrace());
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * An existing connection is reused, and SerialPortConnection is created only when none is set.
     * The callback is attached before connect so open and failure events reach it. connect is
     * tried only when findTtyS2Port returns true, yet both timers start either way.
     */
    public static final class CreateConnectionTask implements Runnable {
        @Override
        public final void run() {
            AppLog.logMessage("POSSerialManager- createConnection-> 创建连接");
            SerialHolder port = SerialManager.serialPort;
            if ((SerialConnection) port.connection == null) {
                port.connection = new SerialPortConnection();
            }
            SerialCallback callback = SerialManager.serialCallback;
            port.get().setCallback(callback);
            if (UsbPortScanner.getInstance().findTtyS2Port()) {
                AppLog.logMessage("POSSerialManager- connect-> 开始连接");
                port.get().connect();
            }
            TimerManager.getInstance().startTimer("POSSerialManager-CreateSerial", 5000L, SerialMonitorTask.pos);
            TimerManager.getInstance().scheduleTimer("PosHeartbeatInterval", 5000L, HeartbeatTask.INSTANCE);
        }
    }
}
