/*
 * Owns the single serial link: it opens the port, writes queued command frames and interprets
 * incoming frames. getInstance creates the instance and starts two threads: ConnectTask, which
 * builds the channel, connects and checks the heartbeat, and WriteTask, which drains writeQueue
 * into the connection. Incoming frames arrive through serialCallback.onData, which handles the
 * heartbeat, alarm, cleaning and temperature codes itself, posts EventBus events and replies
 * through sendCommand. It then forwards 5300, 53A0 and 4D00 frames to observers whose key contains
 * that code. serialOpened, lastHeartbeat and the observer map are shared between these threads.
 */
package app.production;

import android.text.TextUtils;

import app.bean.TemperatureValueBean;
import app.callback2.Listener;
import app.serial.SerialPortChannel;
import command.CommandFactory;
import command.CommandRegistry;
import app.json.JsonUtils;
import app.startup.ByteUtils;
import app.core.UsbPortScanner;
import app.event.QueryCodeEvent;
import app.event.QueryEvent;
import app.helpers.AppLog;
import app.helpers.AppPrefs;
import app.helpers.TimerManager;
import app.config.AppLanguage;
import app.link.SerialCallback;
import app.logupload.AlarmReporter;
import app.logupload.UploadThrottle;
import app.protocol.CommandFrame;
import app.protocol.CommandParam;
import app.serial2.TaskRouter;
import app.serial5.SerialConnection;
import app.connection.SerialHolder;
import app.socket.SharedState;
import app.util2.CommonUtils;
import app.ws.WsHost;

import com.auto.dh_pad.net.ws.WsService;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;

import message.BaseRequest;
import message.TemperaturesRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingDeque;

public final class SerialManager {
    public static volatile SerialManager instance;
    /**
     * Set by onOpened and by every received frame, and cleared on close or a failed connect;
     * ConnectTask checks the heartbeat only while it is true.
     */
    public volatile boolean serialOpened = false;
    /**
     * True while the last 4842 frame reported a cleaning state.
     */
    public volatile boolean cleaning = false;
    public HashMap observers;
    /**
     * elapsedSeconds reading taken when the last frame of any code arrived; it stays 0 until the
     * first one.
     */
    public long lastHeartbeat = 0L;
    /**
     * The last reported temperatures start at Integer.MIN_VALUE, so the first reading always
     * counts as changed in reportTemperature.
     */
    public int lastPot = -2147483648;
    public int lastCake = -2147483648;
    public int lastEnv = -2147483648;
    public long lastReportTime = 0L;
    /**
     * Unbounded queue filled by sendCommand from any thread and emptied only by WriteTask, so
     * frames are written in send order.
     */
    public final LinkedBlockingDeque<CommandFrame> writeQueue = new LinkedBlockingDeque();
    public SerialCallback serialCallback = new SerialCallback() {
        @Override
        public final void onOpened() {
            SerialManager.this.serialOpened = true;
            AppLog.debug("ACMSerialManager-Serial-> open Serial Success");
        }

        @Override
        public final void onClosed() {
            SerialManager.this.serialOpened = false;
            AlarmReporter reporter = AlarmReporter.INSTANCE;
            // A closed port resets the current alarm id to the default, so the first alarm after
            // reconnecting is treated as new.
            AlarmReporter.deviceId = AlarmReporter.defaultDeviceId;
            AppLog.debug("ACMSerialManager-Serial-> close Serial");
            SerialManager.this.serialConnection.disconnect();
        }

        @Override
        public final void onData(Object action) {
            CommandFrame action2 = (CommandFrame) action;
            SerialManager.this.serialOpened = true;
            // Any frame, not only a heartbeat, counts as a sign of life for the heartbeat check in
            // ConnectTask.
            SerialManager.this.lastHeartbeat = CommonUtils.elapsedSeconds();
            SerialManager manager = SerialManager.this;
            AppLog.debug("ACMSerialManager-onCmdResultCallBack->>>" + action2);
            if (action2 != null && action2.functionCode != null && action2.functionCode.paramValue != null) {
                String code = action2.functionCode.paramValue;
                if (code.equals("4841")) {
                    List<CommandParam> params = action2.params;
                    // Heartbeat frames need at least two parameters. A first parameter of 0001
                    // triggers a 4205 command, and the first value is posted as the status with
                    // code 61954.
                    if (params.size() > 1) {
                        CommandParam first = params.get(0);
                        AppLog.debug("收到心跳指令 param[0]:" + first.paramValue);
                        if (first.paramValue.equals("0001")) {
                            manager.sendCommand(CommandFactory.createCommand("4205"));
                        }

                        String status = first.paramValue;
                        Intrinsics.checkNotNullParameter(status, "status");
                        EventBus.getDefault().post(new QueryEvent(61954, status));
                    }
                } else if (action2.functionCode.paramValue.equals("4500")) {
                    List<CommandParam> params = action2.params;
                    if (params.size() > 1) {
                        CommandParam first = params.get(0);
                        CommandParam second = params.get(1);
                        AlarmReporter reporter = AlarmReporter.INSTANCE;
                        // The alarm id joins the first two parameters with a dash; e.g. 0012 and
                        // 0003 give 0012-0003.
                        String alarmId = first.paramValue + "-" + second.paramValue;
                        if (TextUtils.isEmpty(alarmId)) {
                            UploadThrottle throttle = UploadThrottle.instance;
                            if (UploadThrottle.tryAcquire("AlarmResumeByNull", 1800L)) {
                                AppLog.logMessage("故障恢复(" + AlarmReporter.deviceId + ')');
                            }

                            AlarmReporter.deviceId = AlarmReporter.defaultDeviceId;
                            AlarmReporter.pendingAlarms.clear();
                        } else if (Intrinsics.areEqual(AlarmReporter.deviceId, alarmId)) {
                            UploadThrottle throttle = UploadThrottle.instance;
                            if (UploadThrottle.tryAcquire("AlarmRepeat", 1800L)) {
                                AppLog.logMessage("故障重复(" + AlarmReporter.deviceId + "), 不添加到消息队列");
                            }
                        } else {
                            String defaultId = AlarmReporter.defaultDeviceId;
                            // Receiving the default id resets the current id, drops all pending
                            // alarms and posts event 62464.
                            if (Intrinsics.areEqual(alarmId, defaultId)) {
                                UploadThrottle throttle = UploadThrottle.instance;
                                if (UploadThrottle.tryAcquire("AlarmResumeByResume", 1800L)) {
                                    AppLog.logMessage("故障恢复(" + AlarmReporter.deviceId + ')');
                                }

                                AlarmReporter.deviceId = defaultId;
                                AlarmReporter.pendingAlarms.clear();
                                EventBus.getDefault().post(new QueryEvent(62464, ""));
                            } else {
                                // A new id becomes current, event 62464 is posted and the id is
                                // queued on pendingAlarms.
                                AlarmReporter.deviceId = alarmId;
                                EventBus.getDefault().post(new QueryEvent(62464, ""));
                                AlarmReporter.pendingAlarms.offer(alarmId);
                            }
                        }
                    }
                } else if (action2.functionCode.paramValue.equals("4842")) {
                    AppLog.logMessage("收到清洗指令 ");
                    List<CommandParam> params = action2.params;
                    if (!params.isEmpty()) {
                        CommandParam first = params.get(0);
                        if (!TextUtils.isEmpty(first.paramValue)) {
                            // Any non-empty first value other than 0000, in any case, means
                            // cleaning is on, and an empty value means off. Event 65281 or 65282
                            // then reports the new state.
                            manager.cleaning = !first.paramValue.equalsIgnoreCase("0000");
                        } else {
                            manager.cleaning = false;
                        }

                        AppLog.logMessage("收到清洗指令 清洗状态->" + manager.cleaning);
                        if (manager.cleaning) {
                            EventBus.getDefault().post(new QueryEvent(65281, ""));
                        } else {
                            EventBus.getDefault().post(new QueryEvent(65282, ""));
                        }

                        // Every 4842 frame with parameters is answered with a 4842 frame of five
                        // zero parameters; paramLen 0A is 10 bytes, which is five parameters of 2
                        // bytes each.
                        CommandFrame reply = new CommandFrame();
                        reply.commandName = "清洗";
                        reply.active = false;
                        reply.address = new CommandParam("单元地址", "6A", 1);
                        reply.functionCode = new CommandParam("功能码", "4842", 2);
                        reply.paramCount = new CommandParam("参数个数", "05", 1);
                        reply.paramLen = new CommandParam("参数字节长度", "0A", 1);
                        ArrayList<CommandParam> replyParams = new ArrayList<>();
                        replyParams.add(new CommandParam("参数1", "0000", 2));
                        replyParams.add(new CommandParam("参数2", "0000", 2));
                        replyParams.add(new CommandParam("参数3", "0000", 2));
                        replyParams.add(new CommandParam("参数4", "0000", 2));
                        replyParams.add(new CommandParam("参数5", "0000", 2));
                        reply.params = replyParams;
                        manager.sendCommand(reply);
                    }
                } else if (action2.functionCode.paramValue.equals("4850")) {
                    AppLog.debug("收到温度指令 " + JsonUtils.toJson(action2));
                    List<CommandParam> params = action2.params;
                    if (params.size() >= 3) {
                        try {
                            // Pot and cake values below zero are posted as 0, while the
                            // environment value is posted as parsed, so only it can be negative.
                            int pot = manager.parseTemperature(params.get(0));
                            String language = AppLanguage.language;
                            if (pot < 0) {
                                EventBus.getDefault().post(new QueryCodeEvent(61442, 0));
                            } else {
                                EventBus.getDefault().post(new QueryCodeEvent(61442, pot));
                            }

                            int cake = manager.parseTemperature(params.get(1));
                            if (cake < 0) {
                                EventBus.getDefault().post(new QueryCodeEvent(61443, 0));
                            } else {
                                EventBus.getDefault().post(new QueryCodeEvent(61443, cake));
                            }

                            int env = manager.parseTemperature(params.get(2));
                            EventBus.getDefault().post(new QueryCodeEvent(61444, env));
                            AppLog.debug("温度- 锅温：" + pot + ",饼温:" + cake + ",环境温度:" + env);
                            // After parsing, a temperature command is queued and the three parsed
                            // values go to reportTemperature. An exception skips both steps and
                            // logs the frame bytes as hex.
                            manager.sendCommand(CommandFactory.createTemperatureCommand());
                            manager.reportTemperature(pot, cake, env);
                        } catch (Exception e) {
                            AppLog.logMessage("收到温度指令，解析错误->" + e.getMessage() + ", 原始数据: "
                                    + ByteUtils.toHexString(action2.rawBytes));
                            AppLog.logException(e);
                        }
                    }
                }
            }

            if (action2 != null && action2.functionCode != null && action2.functionCode.paramValue != null) {
                // Only 5300, 53A0 and 4D00 frames reach observers; the codes handled above are not
                // forwarded.
                if (!action2.functionCode.paramValue.equals("5300") && !action2.functionCode.paramValue.equals("53A0")) {
                    if (action2.functionCode.paramValue.equals("4D00")) {
                        SerialManager.notifyObservers(manager, action2.functionCode.paramValue, action2);
                    }
                } else {
                    SerialManager.notifyObservers(manager, action2.functionCode.paramValue, action2);
                }
            }

        }

        @Override
        public final void onConnectFailed() {
            SerialManager.this.serialOpened = false;
            AlarmReporter reporter = AlarmReporter.INSTANCE;
            AlarmReporter.deviceId = AlarmReporter.defaultDeviceId;
            AppLog.debug("ACMSerialManager-Serial-> conn fail");
            SerialManager.this.serialConnection.disconnect();
        }
    };
    public final SerialHolder serialConnection = new SerialHolder(0);

    /**
     * Copies the observer map under the manager's lock, the same one addObserver and
     * removeObserver hold, then calls listeners outside it, so a listener may add or remove
     * observers during dispatch. Matching is by substring: key 5300 reaches an observer registered
     * as "prod-5300", and also any other key that contains 5300.
     */
    public static final void notifyObservers(SerialManager manager, String key, CommandFrame action) {
        ArrayList list = new ArrayList();
        Map<String, Listener> observers;
        synchronized (manager) {
            observers = new HashMap<>(manager.getObservers());
        }
        Set<String> keys = observers.keySet();
        AppLog.debug("ACMSerialManager-所有观察者->" + JsonUtils.toJson(keys));
        // An empty map only logs that there are no observers; a non-empty map with no matching key
        // calls nothing.
        if (keys.size() < 1) {
            list = null;
        } else {
            for (String observerKey : keys) {
                if (observerKey.contains(key)) {
                    list.add((Listener) observers.get(observerKey));
                }
            }
        }

        if (list == null) {
            AppLog.debug("ACMSerialManager-观察者为空");
        } else {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                ((Listener) iterator.next()).onResult(action);
            }
        }

    }

    /**
     * Double-checked locking on the volatile field; the two worker threads start only on the call
     * that creates the instance.
     */
    public static final SerialManager getInstance() {
        if (instance == null) {
            synchronized (SerialManager.class) {
                if (instance == null) {
                    SerialManager manager = new SerialManager();
                    instance = manager;
                    new Thread(manager.new ConnectTask(), "ACM-Serial").start();
                    new Thread(manager.new WriteTask(), "ACM-Write").start();
                }
            }
        }

        return instance;
    }

    /**
     * Expects ConnectTask to have put a channel into serialConnection already, since get is cast
     * to SerialConnection.
     */
    public final void connect() {
        AppLog.logMessage("ACMSerialManager-connect-> 开始连接");
        ((SerialConnection) this.serialConnection.get()).connect();
    }

    public final synchronized Map<String, Listener> getObservers() {
        HashMap value = this.observers;
        if (value == null) {
            // Created lazily under this object's lock, so concurrent first calls share one map.
            return this.observers = new HashMap();
        }

        return value;
    }

    /**
     * An empty value parses as 0; otherwise the hex is turned into bytes and ByteUtils combines
     * them into an int.
     */
    public final int parseTemperature(CommandParam param) {
        if (TextUtils.isEmpty(param.paramValue)) {
            return 0;
        }
        return ByteUtils.bytesToInt(ByteUtils.hexToBytes(param.paramValue));
    }

    public final void reportTemperature(int pot, int cake, int env) {
        // Nothing is sent or cached unless a WebSocket service exists and CommandRegistry reports
        // connected, so readings taken while offline leave the last values untouched.
        if (SharedState.wsService != null ? !CommandRegistry.connected : true) {
            return;
        }
        long now = CommonUtils.elapsedSeconds();
        boolean hasChanged = pot != this.lastPot || cake != this.lastCake || env != this.lastEnv;
        // A report is due when any value changed or, if none did, when lastReportTime is 0 or at
        // least 60000 elapsedSeconds units have passed; e.g. the same values with last 100 and now
        // 200 send nothing.
        boolean reportDue = this.lastReportTime == 0L || Math.abs(now - this.lastReportTime) >= 60000L;
        if (hasChanged || reportDue) {
            String deviceId = AppPrefs.getDeviceId();
            if (deviceId != null) {
                TemperatureValueBean potTemp = new TemperatureValueBean();
                // Types 1, 2 and 3 mark the pot, cake and environment temperature in the request.
                potTemp.setType("1");
                potTemp.setValue(String.valueOf(pot));
                TemperatureValueBean cakeTemp = new TemperatureValueBean();
                cakeTemp.setType("2");
                cakeTemp.setValue(String.valueOf(cake));
                TemperatureValueBean envTemp = new TemperatureValueBean();
                envTemp.setType("3");
                envTemp.setValue(String.valueOf(env));
                ArrayList<TemperatureValueBean> values = new ArrayList<>();
                values.add(potTemp);
                values.add(cakeTemp);
                values.add(envTemp);
                TemperaturesRequest request = new TemperaturesRequest(deviceId, values);
                String requestId = UUID.randomUUID().toString();
                Intrinsics.checkNotNullExpressionValue(requestId, "randomUUID().toString()");
                // The TemperaturesRequest is serialised to JSON and nested as a string inside the
                // BaseRequest envelope, with a fresh UUID as the request id.
                String json = JsonUtils.toJson(new BaseRequest(requestId, "EQUIPMENT_TEMPERATURE_CLIENT", "UPDATE", JsonUtils.toJson(request), null));
                Intrinsics.checkNotNullExpressionValue(json, "toJson(req)");
                WsHost host = SharedState.wsService;
                if (host != null) {
                    WsService service = (WsService) host;
                    // the send log text is built but not written anywhere
                    new StringBuilder().append("发送消息 ->").append((String) null).append(", action->")
                            .append((String) null).append(",message->").append(json).toString();
                    service.connection.send(json);
                }
            }

            // The cache and time are updated even when no device id is stored, so that reading is
            // not retried until it changes or the interval passes.
            this.lastPot = pot;
            this.lastCake = cake;
            this.lastEnv = env;
            this.lastReportTime = now;
            AppLog.debug("温度上报-> pot:" + pot + ", cake:" + cake + ", env:" + env + ", changed:" + hasChanged + ", interval:" + reportDue);
        }

    }

    public final synchronized void addObserver(String key, Listener<CommandFrame> observer) {
        AppLog.debug("ACMSerialManager-新增观察者-> " + key);
        ((HashMap) this.getObservers()).put(key, observer);
        AppLog.debug("ACMSerialManager-subscribe -> 所有观察者->" + JsonUtils.toJson(((HashMap) this.getObservers()).keySet()));
    }

    public final synchronized void removeObserver(String key) {
        AppLog.debug("ACMSerialManager-移除观察者-> " + key);
        ((HashMap) this.getObservers()).remove(key);
    }

    /**
     * Does not wait: the deque has no capacity bound, and the frame is written later by WriteTask.
     */
    public final void sendCommand(CommandFrame command) {
        this.writeQueue.offer(command);
    }

    public final class ConnectTask implements Runnable {
        @Override
        public final void run() {
            SerialManager owner = SerialManager.this;
            AppLog.logMessage("ACMSerialManager-createConnection-> 创建连接");
            SerialHolder holder = owner.serialConnection;
            // An existing channel is kept; one is created only when none is held.
            if (holder.connection == null) {
                holder.connection = new SerialPortChannel();
            }
            SerialCallback callback = owner.serialCallback;
            ((SerialConnection) owner.serialConnection.get()).eventDispatcher.listener = callback;
            // A connect is attempted only when the USB scan finds the port; the timer below starts
            // either way.
            if (UsbPortScanner.getInstance().findUsbPort()) {
                owner.connect();
            }

            // The heartbeat check below runs once per run of this task, right after the timer
            // starts.
            TimerManager.getInstance().startTimer(SerialManager.class.getName(), 5000L, new TaskRouter(SerialManager.this, 4));
            SerialManager manager = SerialManager.this;
            if (manager.serialOpened) {
                if (manager.lastHeartbeat == 0L) {
                    manager.lastHeartbeat = CommonUtils.elapsedSeconds();
                }

                // More than 10 elapsedSeconds units without any received frame queues a 4841
                // heartbeat with five zero parameters, laid out like the cleaning reply.
                if (Math.abs(CommonUtils.elapsedSeconds() - manager.lastHeartbeat) > 10L) {
                    CommandFrame command = new CommandFrame();
                    command.commandName = "心跳";
                    command.active = false;
                    command.address = new CommandParam("单元地址", "6A", 1);
                    command.functionCode = new CommandParam("功能码", "4841", 2);
                    command.paramCount = new CommandParam("参数个数", "05", 1);
                    command.paramLen = new CommandParam("参数字节长度", "0A", 1);
                    ArrayList<CommandParam> params2 = new ArrayList<>();
                    params2.add(new CommandParam("参数1", "0000", 2));
                    params2.add(new CommandParam("参数2", "0000", 2));
                    params2.add(new CommandParam("参数3", "0000", 2));
                    params2.add(new CommandParam("参数4", "0000", 2));
                    params2.add(new CommandParam("参数5", "0000", 2));
                    command.params = params2;
                    manager.sendCommand(command);
                }
            }

        }
    }

    public final class WriteTask implements Runnable {
        @Override
        public final void run() {
            while (true) {
                try {
                    while (true) {
                        // Polls every 100 ms instead of blocking on take, so at most one frame is
                        // written per pass, roughly ten per second.
                        if (!SerialManager.this.writeQueue.isEmpty()) {
                            CommandFrame command = SerialManager.this.writeQueue.take();
                            SerialManager.this.serialConnection.write(command);
                        }
                        Thread.sleep(100L);
                    }
                } catch (Exception e) {
                    AppLog.logMessage("ACMSerialManager-写消息线程异常-> " + e.getMessage());
                    AppLog.logException(e);
                    e.printStackTrace();
                }
            }
        }
    }
}
