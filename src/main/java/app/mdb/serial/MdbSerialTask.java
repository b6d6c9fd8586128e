/*
 * Runs one of several timer jobs, chosen by the id passed at construction; each static instance
 * fixes an id so it can be handed to a timer as a TimerCallback. Id 0 runs the post-connect setup
 * against MdbSerialManager, id 1 sends a websocket heartbeat and then a device status update when
 * the computed status has changed, id 2 queues one fixed control command on the serial port, and
 * any id outside 0 to 3 ends the process. All work runs synchronously inside onFinish; case 1
 * reads and writes shared flags on CommandRegistry, SharedState and AppPrefs.
 */
package app.mdb.serial;

import android.os.Process;
import android.text.TextUtils;

import command.CommandRegistry;
import app.core.OrderConfigHolder;
import app.helpers.AppLog;
import app.helpers.AppPrefs;
import app.helpers.SharedPrefs;
import app.helpers.TimerManager.TimerCallback;
import app.json.JsonUtils;
import app.logupload.AlarmReporter;
import app.socket.SharedState;
import app.util2.CommonUtils;
import com.auto.dh_pad.net.ws.WsService;
import com.auto.dh_pad.ui.activity.WelcomeActivity;
import com.auto.dh_pad.ui.base.BaseActivity;
import message.BaseRequest;
import message.DeviceStatusRequest;
import protocol.ControlCommand;
import protocol.params.CheckPara;
import protocol.params.MpReplyPara;
import protocol.params.PayReplyPara;
import protocol.params.SvReplyPara;
import serial.SerialManager;

import java.util.Objects;
import java.util.UUID;

public final class MdbSerialTask implements TimerCallback {

    /**
     * Ids 0 to 4 in declaration order select the onFinish branches; 4 has no case of its own and
     * reaches default.
     */
    public static final MdbSerialTask INIT_TASK = new MdbSerialTask(0);

    public static final MdbSerialTask HEARTBEAT_TASK = new MdbSerialTask(1);
    public static final MdbSerialTask BUILD_COIN_TASK = new MdbSerialTask(2);
    public static final MdbSerialTask WELCOME_TASK = new MdbSerialTask(3);
    public static final MdbSerialTask EXIT_TASK = new MdbSerialTask(4);


    private final int taskId;
    public MdbSerialTask(int i) {
        this.taskId = i;
    }

    @Override
    public void onFinish() {
        switch (this.taskId) {
            case 0:
                MdbSerialManager mdbSerialManager = MdbSerialManager.INSTANCE;

                // The steps run in a fixed order and none checks the success flag; a failed step
                // is only logged and the next one still runs.
                MdbResult versionResult = mdbSerialManager.execute("getSoftwareVersion", PayoutStatusRequestFactory.INSTANCE, PayoutStatusHandler.INSTANCE);

                // The version payload is only logged; a null payload logs version=null.
                SvReplyPara svReplyPara = (SvReplyPara) versionResult.data;
                AppLog.logMessage("MDBSerialManager- [Connected] [getSoftwareVersion] <- " + CommonUtils.describeResult(versionResult) + ", [version=" + (svReplyPara != null ? svReplyPara.version : null) + ']');

                MdbResult minPayoutResult = mdbSerialManager.getMinPayoutAmount();

                // Both value and decimal are read from the same MpReplyPara payload and are only
                // logged.
                MpReplyPara valuePara = (MpReplyPara) minPayoutResult.data;
                MpReplyPara decimalPara = (MpReplyPara) minPayoutResult.data;
                AppLog.logMessage("MDBSerialManager- [Connected] [getMinPayoutAmount] <- " + CommonUtils.describeResult(minPayoutResult) + ", [value=" + (valuePara != null ? Integer.valueOf(valuePara.value) : null) + ", decimal=" + (decimalPara != null ? Integer.valueOf(decimalPara.decimal) : null) + ']');

                // Channel 0's pulse balance comes back as status2 and is compared below with the
                // configured coin unit.
                MdbResult pulseResult0 = mdbSerialManager.queryPulseBalance(0);

                StringBuilder builder0 = new StringBuilder();

                builder0.append("MDBSerialManager- [Connected] 0 getPulseBalance->> ");

                builder0.append(JsonUtils.toJson(pulseResult0.data));

                builder0.append(", value=");

                CheckPara loggedPara0 = (CheckPara) pulseResult0.data;
                Integer pulseValue0 = loggedPara0 != null ? Integer.valueOf(loggedPara0.status2) : null;

                builder0.append(pulseValue0);

                AppLog.logMessage(builder0.toString());

                CheckPara checkPara = (CheckPara) pulseResult0.data;
                if (checkPara != null) {
                    // The configured coin unit is scaled by 100 and truncated toward zero, e.g.
                    // 0.5 becomes 50; when the device reports a different status2, that value is
                    // written to channel 0. With a null payload nothing is written.
                    int coinUnit = (int) (OrderConfigHolder.getConfig().getCoinUnit() * ((float) 100));
                    if (coinUnit != checkPara.status2) {
                        AppLog.logMessage("MDBSerialManager- [Connected] pulseBalance->> 配置Config.coinUnit=" + coinUnit);
                        mdbSerialManager.requestPulseBalance(0, coinUnit);
                    }
                }

                // Channel 1 is held at the fixed value 10, which the log shows as 0.1 on the same
                // hundredths scale; it is rewritten only when a payload exists and its read-back
                // differs.
                MdbResult pulseResult1 = mdbSerialManager.queryPulseBalance(1);

                StringBuilder builder1 = new StringBuilder();

                builder1.append("MDBSerialManager- [Connected] 1 getPulseBalance->> ");

                builder1.append(JsonUtils.toJson(pulseResult1.data));

                builder1.append(", value=");

                CheckPara loggedPara1 = (CheckPara) pulseResult1.data;
                builder1.append(loggedPara1 != null ? Integer.valueOf(loggedPara1.status2) : null);

                AppLog.logMessage(builder1.toString());

                CheckPara checkPara1 = (CheckPara) pulseResult1.data;
                if (checkPara1 != null && checkPara1.status2 != 10) {
                    AppLog.logMessage("MDBSerialManager- [Connected] 1 pulseBalance->> 配置 0.1");
                    mdbSerialManager.requestPulseBalance(1, 10);
                }

                // Payment notification goes out as false and then true, each once and without
                // retry; both results are only logged.
                MdbResult<PayReplyPara> payFalseResult = mdbSerialManager.notifyPayment(false);

                AppLog.logMessage("MDBSerialManager- [Connected] [notifyPayment(false)] - <- " + CommonUtils.describeResult(payFalseResult));

                MdbResult<PayReplyPara> payTrueResult = mdbSerialManager.notifyPayment(true);

                AppLog.logMessage("MDBSerialManager- [Connected] [notifyPayment(true)] - <- " + CommonUtils.describeResult(payTrueResult));
                return;
            case 1:
                // Throws NullPointerException when no websocket service is set, so the tick ends
                // before the connected check.
                Objects.requireNonNull(SharedState.wsService);
                // Nothing is sent while CommandRegistry.connected is false.
                if (CommandRegistry.connected) {
                    // Silence timeout: once a message time has been recorded (above 0), a gap
                    // larger than pendingCount marks the link disconnected and skips this tick's
                    // heartbeat. E.g. lastMessageTime 100, uptime 140, pendingCount 30 gives 40 >
                    // 30, so connected becomes false. The gap is in whatever unit uptimeSeconds
                    // returns.
                    if (SharedState.lastMessageTime > 0 && CommonUtils.uptimeSeconds() - SharedState.lastMessageTime > SharedState.pendingCount) {
                        Objects.requireNonNull(SharedState.wsService);
                        CommandRegistry.connected = false;
                        return;
                    }
                    // 发送心跳
                    String heartbeatId = UUID.randomUUID().toString();
                    // Each heartbeat carries a fresh random UUID and no payload.
                    String heartbeatJson = JsonUtils.toJson(new BaseRequest(heartbeatId, "HEARTBEAT_CLIENT", "HEARTBEAT", null, null));
                    WsService heartbeatService = (WsService) SharedState.wsService;
                    if (heartbeatService != null) {
                        AppLog.logMessage("发送消息 ->" + null + ", action->" + null + ",message->" + heartbeatJson);
                        heartbeatService.connection.send(heartbeatJson);
                    }
                    // Read again after the heartbeat send, so status reporting is skipped if the
                    // flag has been cleared in the meantime.
                    if (CommandRegistry.connected) {
                        String deviceId = AppPrefs.getDeviceId();
                        BaseRequest baseRequest = null;
                        String str = "NORMAL";
                        // Without a device id no status request is built, and nothing more is sent
                        // this tick.
                        if (deviceId != null) {
                            String pref = SharedPrefs.getPref("device_status", "NORMAL");
                            boolean isDeviceReset = CommandRegistry.isDeviceReset;
                            AppLog.logMessage("StatusRemote ->>> " + pref + " ->>> " + isDeviceReset);
                            // Remote status from the stored device_status code and the reset flag:
                            // 4206, 4210 or 4211 give MAINTENANCE; any other code, including 4207
                            // or an empty one, gives OFFLINE when isDeviceReset is set and NORMAL
                            // otherwise.
                            final String status = !TextUtils.isEmpty(pref) || isDeviceReset ? (Objects.equals(pref, "4207") ? !isDeviceReset ? "NORMAL" : "OFFLINE" : Objects.equals(pref, "4206") || Objects.equals(pref, "4210") || Objects.equals(pref, "4211") ? "MAINTENANCE" : !isDeviceReset ? "NORMAL" : "OFFLINE") : "NORMAL";

                            // 远端状态正常时，再检查本地状态
                            if (Objects.equals(status, "NORMAL")) {
                                // Local checks run in this priority: a serial port that is not
                                // open gives OFFLINE, an alarm device id that differs from the
                                // default gives FAULT, a pending reset gives STANDBY, and
                                // otherwise NORMAL stays.
                                if (!app.production.SerialManager.getInstance().serialOpened) {
                                    AppLog.logMessage("StatusLocal ->>> ACM Disconnected");
                                    str = "OFFLINE";
                                } else {
                                    if (!Objects.equals(AlarmReporter.deviceId, AlarmReporter.defaultDeviceId)) {
                                        AppLog.logMessage("StatusLocal ->>> Alarm ->>>" + AlarmReporter.deviceId);
                                        str = "FAULT";
                                    } else if (CommandRegistry.deviceResetPending) {
                                        AppLog.logMessage("StatusLocal ->>> isDeviceReset = true");
                                        str = "STANDBY";
                                    } else {
                                        AppLog.logMessage("StatusLocal ->>> Normal");
                                    }
                                }
                            } else {
                                str = status;
                            }
                            // 状态变化时才上报
                            String lastStatus = AppPrefs.lastDeviceStatus;
                            if (!Objects.equals(str, lastStatus)) {
                                // The new status is stored before the send, so if the send is
                                // skipped because no service is set, the same status is not sent
                                // again on later ticks.
                                AppPrefs.lastDeviceStatus = str;
                                String string = UUID.randomUUID().toString();
                                // DeviceStatusRequest pairs the device id with the final status
                                // string.
                                baseRequest = new BaseRequest(string, "EQUIPMENT_STATUS_CLIENT", "UPDATE", new DeviceStatusRequest(deviceId, str), null);
                            }
                        }
                        if (baseRequest != null) {
                            String json = JsonUtils.toJson(baseRequest);
                            WsService statusService = (WsService) SharedState.wsService;
                            if (statusService != null) {
                                AppLog.logMessage("发送消息 ->" + null + ", action->" + null + ",message->" + json);
                                statusService.connection.send(json);
                            }
                        }
                    }
                }
                return;
            case 2:
                AppLog.logMessage("BuildCoin, SendCMD");
                SerialManager serialManager = SerialManager.INSTANCE;
                // The option bytes are fixed constants; the command is passed to
                // SerialManager.enqueueWrite, and nothing here waits for a reply.
                ControlCommand controlCommand = new ControlCommand();
                controlCommand.optionA = (byte) -51;
                controlCommand.optionB = (byte) 8;
                serialManager.enqueueWrite(controlCommand);
                return;
            case 3:
                int bootStage = WelcomeActivity.bootStage;
                app.production.SerialManager.getInstance();
                return;
            // Reached by EXIT_TASK and by any other id outside 0 to 3; System.exit(0) ends the JVM
            // with status 0.
            default:
                int defaultState = BaseActivity.DEFAULT_STATE;
                System.exit(0);
                Process.killProcess(Process.myPid());
                return;
        }
    }

}
