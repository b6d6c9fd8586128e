/*
 * Runs one serial link as a process-wide singleton. Class initialization builds the shared holder,
 * the outbound request queue and the observer map, and installs a callback that reacts to open,
 * close, failure and incoming data. CreateConnectionTask attaches that callback to a
 * CoinSerialConnection, connects when findTtyS3Port succeeds and starts a 5000 ms monitor timer.
 * WriteLoopTask drains the queue to the holder. On open, a cmd 1 login request is queued, and
 * enqueueCommand refuses every other command until handleResponse sees a cmd 1 reply. Each
 * incoming message goes through handleResponse and then to the registered observers, even if
 * handleResponse throws.
 */
package app.serial3;

import app.link.SerialCallback;
import app.callback2.Listener;
import app.evrevex.EvreVexConf;
import app.evrevex.EvreVexMessageConf;
import app.config.ConfigEntity;
import app.connection.SerialHolder;
import app.startup.ByteUtils;
import app.core.OrderConfigHolder;
import app.core.UsbPortScanner;
import app.event.EvreVexEvent;
import app.helpers.AppLog;
import app.helpers.TimerManager;
import app.json.JsonUtils;
import app.logupload.AlarmReporter;
import app.request.EvreVexRequest;
import app.serial2.TaskRouter;
import app.serial5.SerialConnection;
import device.CoinSerialConnection;

import kotlin.collections.ArraysKt;

import org.greenrobot.eventbus.EventBus;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;

public final class EvreVexSerialManager {
    public static final EvreVexSerialManager INSTANCE;
    /**
     * Shared by CreateConnectionTask, WriteLoopTask and SerialMonitorTask. Its connection is
     * created on the first run of CreateConnectionTask.
     */
    public static final SerialHolder serialConnection;
    /**
     * Unbounded queue: enqueueCommand offers at the tail and WriteLoopTask takes from the head, so
     * requests are written in FIFO order.
     */
    public static final LinkedBlockingDeque<EvreVexRequest> writeQueue;
    /**
     * Keyed by string. dispatchToObservers hands each incoming message to every non-null listener
     * here.
     */
    public static final HashMap<String,Listener<EvreVexMessageConf>> observers;
    public static SerialCallback serialListener;
    /**
     * Set by onOpened and by each onData, and cleared by onClosed and onConnectFailed.
     * SerialMonitorTask reads it to decide whether to reconnect or to resend login.
     */
    public static boolean serialOpened;
    /**
     * Set only by a cmd 1 reply in handleResponse and cleared together with serialOpened. While it
     * is false, enqueueCommand drops every request except cmd 1.
     */
    public static boolean loggedIn;
    public static boolean alarmRaised = false;
    /**
     * handleResponse compares it with the reported evreVexNumber, sends it in the EvreVexEvent and
     * then resets it to 0.
     */
    public static int pendingCount;

    /**
     * Loops forever. Any exception is logged and the loop carries on, so one failed write does not
     * stop later ones.
     */
    public static final class WriteLoopTask implements Runnable {
        @Override
        public void run() {
            while (true) {
                try {
                    // The isEmpty check keeps take from blocking, so the 100 ms sleep runs on
                    // every pass. At most one request is written per pass, which puts at least 100
                    // ms between writes.
                    if (!EvreVexSerialManager.writeQueue.isEmpty()) {
                        LinkedBlockingDeque<EvreVexRequest> linkedBlockingDeque = EvreVexSerialManager.writeQueue;
                        Object objTake = linkedBlockingDeque.take();
                        EvreVexSerialManager.serialConnection.write((EvreVexRequest) objTake);
                    }
                    Thread.sleep(100L);
                } catch (Exception e) {
                    AppLog.logMessage("EvreVexSerialManager-写消息线程异常-> " + e.getMessage());
                    AppLog.logStackTrace(e.getStackTrace());
                    e.printStackTrace();
                }
            }
        }
    }


    static {
        INSTANCE = new EvreVexSerialManager();
        serialConnection = new SerialHolder(1);
        writeQueue = new LinkedBlockingDeque<>();
        observers = new HashMap<>();
        ConfigEntity orderConfig = OrderConfigHolder.getConfig();
        AppLog.logMessage("EvreVexSerialManager-, POSVendor-> " + orderConfig.getPosVendor());
        // The TaskRouter is handed to TimerManager with 5000 ms only when getPosVendor() returns
        // 0.
        if (orderConfig.getPosVendor() == 0) {
            TimerManager.getInstance().scheduleUntilDone("EvreVexSerialManager-TimerStart", 5000L, new TaskRouter(orderConfig, 5));
        }
        serialListener = new SerialCallback() {
            @Override
            public void onOpened() {
                EvreVexSerialManager evreVexSerialManager = EvreVexSerialManager.INSTANCE;
                EvreVexSerialManager.serialOpened = true;
                AppLog.debug("EvreVexSerialManager-Serial-> open Serial Success");
                EvreVexRequest request = new EvreVexRequest();
                request.cmd = 1;
                // The login payload is 9 bytes: eight zero bytes followed by 53. SerialMonitorTask
                // builds the same payload when it resends login.
                ByteBuffer wrap = ByteBuffer.allocate(9);
                wrap.put(new byte[]{0x0, 0x0, 0x0, 0x0});
                wrap.put(new byte[]{0x0, 0x0, 0x0, 0x0});
                wrap.put((byte) 53);
                request.data = wrap.array();
                // cmd 1 passes the login gate in enqueueCommand even though loggedIn is still
                // false at this point.
                evreVexSerialManager.enqueueCommand(request);
            }

            @Override
            public void onClosed() {
                EvreVexSerialManager.serialOpened = false;
                // Clearing loggedIn makes the next open go through login again before other
                // commands are accepted.
                EvreVexSerialManager.loggedIn = false;
                AppLog.debug("EvreVexSerialManager-Serial-> close Serial");
            }

            @Override
            public void onConnectFailed() {
                EvreVexSerialManager.serialOpened = false;
                EvreVexSerialManager.loggedIn = false;
                AppLog.debug("EvreVexSerialManager-Serial-> conn fail");
            }

            @Override
            public void onData(Object obj) {
                EvreVexMessageConf readData = (EvreVexMessageConf) obj;
                try {
                    // Any received data is taken as proof that the port is open.
                    EvreVexSerialManager.serialOpened = true;
                    EvreVexSerialManager.handleResponse(readData);
                } catch (Exception e) {
                    AppLog.logMessage("onSocketResponse Error: " + e.getMessage());
                    AppLog.logException(e);
                } finally {
                    // Because this is in finally, observers get every message, including ones that
                    // handleResponse ignored or threw on.
                    EvreVexSerialManager.dispatchToObservers(EvreVexSerialManager.INSTANCE, readData);
                }
            }
        };
    }

    /**
     * The lock covers only the return. Callers get the shared map itself and iterate or change it
     * outside this lock.
     */
    public final synchronized HashMap<String,Listener<EvreVexMessageConf>> getObservers() {
        return observers;
    }

    /**
     * Creates the CoinSerialConnection only on the first run; later runs reuse it. The listener is
     * bound before connect() so that open and data events reach serialListener. The monitor timer
     * starts whether or not a port was found, so SerialMonitorTask keeps retrying.
     */
    public static final class CreateConnectionTask implements Runnable {
        @Override
        public void run() {
            AppLog.logMessage("EvreVexSerialManager- createConnection-> 创建连接");
            SerialHolder holder = EvreVexSerialManager.serialConnection;
            if (holder.connection == null) {
                holder.connection = new CoinSerialConnection();
            }
            SerialCallback listener = EvreVexSerialManager.serialListener;
            ((SerialConnection) holder.get()).eventDispatcher.listener = listener;
            if (UsbPortScanner.getInstance().findTtyS3Port()) {
                AppLog.logMessage("EvreVexSerialManager- connect-> 开始连接");
                ((SerialConnection) holder.get()).connect();
            }
            TimerManager.getInstance().startTimer("EvreVexSerialManager-CreateSerial", 5000L, SerialMonitorTask.evreVex);
        }
    }

    /**
     * Refused requests are only logged and never queued later. For example, a cmd -47 request made
     * before login is lost.
     */
    public final void enqueueCommand(EvreVexRequest request) {
        // only the login command may be sent before the machine has logged in
        if (!loggedIn && request.cmd != 1) {
            AppLog.logMessage("退币机，未登录，无法执行指令");
        } else {
            writeQueue.offer(request);
        }
    }

    /**
     * cmd 1 marks login. cmd -47 with subCmd 2 is only logged. Any other -47 message with a
     * EvreVexConf result is acknowledged and settles pendingCount. A null conf is ignored.
     */
    public static void handleResponse(EvreVexMessageConf conf) {
        Object obj;
        EvreVexMessageConf evreVexMessageConf = conf;
        EvreVexSerialManager evreVexSerialManager = INSTANCE;
        AppLog.debug("EvreVexSerialManager-onCmdResultCallBack->>>" + evreVexMessageConf);
        if (evreVexMessageConf != null) {
            // byteValue() keeps only the low 8 bits, so cmd is compared as a signed byte.
            if (evreVexMessageConf.cmd != null && evreVexMessageConf.cmd.byteValue() == 1) {
                AppLog.logMessage("EvreVexSerialManager-登录响应");
                loggedIn = true;
                return;
            }

            if (evreVexMessageConf.cmd == null || evreVexMessageConf.cmd.byteValue() != -47) {
                AppLog.debug("EvreVexSerialManager-未知消息");
                return;
            }

            if (evreVexMessageConf.subCmd != null && evreVexMessageConf.subCmd.byteValue() == 2) {
                AppLog.debug("EvreVexSerialManager-响应出币");
                return;
            }

            // subCmd 3 only adds a log line. It then falls through to the same result handling as
            // any other subCmd except 2, including a null subCmd.
            if (evreVexMessageConf.subCmd != null && evreVexMessageConf.subCmd.byteValue() == 3) {
                AppLog.debug("EvreVexSerialManager-出币结果上报 实际出币数: ");
            }
            obj = evreVexMessageConf.result;
            EvreVexConf evreVexConf = obj != null ? (EvreVexConf) obj : null;
            if (evreVexConf != null) {
                AppLog.logMessage("EvreVexSerialManager-出币结果上报 实际出币数: " + JsonUtils.toJson((Object) evreVexConf));
                AppLog.logMessage("EvreVexSerialManager-做出响应，onlyCode-> " + ByteUtils.bytesToHex(evreVexConf.onlyCodeByte));
                // Reverses the array in place, so the conf's own bytes change too; the log line
                // above shows the original order. For example, 01 02 03 04 is acknowledged as 04
                // 03 02 01.
                ArraysKt.reverse(evreVexConf.onlyCodeByte);
                byte[] onlyCode = evreVexConf.onlyCodeByte;
                // acknowledge the coin-out result with the order's code
                EvreVexRequest request = new EvreVexRequest();
                request.cmd = -47;
                request.subCmd = (byte) 3;
                // The ack payload is the reversed code plus a trailing 1, so a 4-byte code gives a
                // 5-byte payload.
                ByteBuffer response = ByteBuffer.allocate(onlyCode.length + 1);
                response.put(onlyCode);
                response.put((byte) 1);
                request.data = response.array();
                // Goes through the login gate like any other command, so it is queued only while
                // loggedIn is true.
                evreVexSerialManager.enqueueCommand(request);
                // Example: with pendingCount 10, a reported evreVexNumber of 7 raises the alarm,
                // while 10 does not.
                if (evreVexConf.evreVexNumber < pendingCount) {
                    alarmRaised = true;
                    AlarmReporter.INSTANCE.reportAlarm("4511-0000");
                }
                int pending = pendingCount;
                int evreVexNumber = evreVexConf.evreVexNumber;
                long orderCode = evreVexConf.onlyCode;
                // The event carries pendingCount as it was read before the reset below.
                EventBus.getDefault().post(new EvreVexEvent(pending, evreVexNumber, orderCode));
                pendingCount = 0;
            }
        }
    }

    /**
     * The lookup by key returns each entry's own value, so only null listeners are skipped.
     */
    public static void dispatchToObservers(EvreVexSerialManager evreVexSerialManager, EvreVexMessageConf evreVexMessageConf) {
        AppLog.debug("EvreVexSerialManager-所有的观察者都发送");
        for (Map.Entry<String, Listener<EvreVexMessageConf>> entry : evreVexSerialManager.getObservers().entrySet()) {
            Listener<EvreVexMessageConf> listener = evreVexSerialManager.getObservers().get(entry.getKey());
            if (listener != null) {
                listener.onResult(evreVexMessageConf);
            }
        }
    }
}
