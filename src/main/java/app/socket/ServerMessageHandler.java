/*
 * Handles parsed server messages whose action is UPDATE by branching on messageId. Each branch
 * replies through the socket in SharedState.wsService, then acts locally: posting EventBus
 * QueryEvents, saving preferences, sending a serial command, starting a log upload thread, or
 * opening the pay screen for a remote order. Each reply is a BaseRequest that echoes the incoming
 * uniqueId and action under a *_CLIENT messageId. The reply is serialised with JsonUtils and
 * skipped without notice when no socket host is set. Other actions and unknown messageIds have no
 * effect.
 */
package app.socket;

import android.text.TextUtils;

import app.bean2.DeviceInfoBean;
import command.CommandFactory;
import app.core.AppState;
import app.core.QrConfigHolder;
import app.core.ScreenRebootHelper2;
import app.event.QueryEvent;
import app.helpers.AppLog;
import app.helpers.AppPrefs;
import app.helpers.SharedPrefs;
import app.json.JsonUtils;
import app.logupload.DeviceEventTask;
import app.logupload.DeviceLogUploader;
import navigation.ActivityManager;
import navigation.ActivityStack;
import app.packet.FrameTypeAdapter;
import app.packet.ObjectTypeAdapter;
import app.packet.ReportTypeAdapter;
import app.packet.StatusTypeAdapter;
import app.production.SerialManager;
import app.vending.PayEntity;
import app.ws.WsHost;

import com.auto.dh_pad.base.BaseApplication;
import com.auto.dh_pad.net.ws.WsService;

import message.BaseMessage;
import message.BaseRequest;
import message.ExtRequest;
import message.LogConfig;
import message.RemoteControlConfig;
import message.RemoteControlRequest;
import message.RemoteOrderMakeConfig;
import message.RemoteOrderQrConfig;
import message.StickMessage;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public final class ServerMessageHandler {
    /**
     * True only for these five status strings; handleUpdate uses it to choose between saving an
     * availability status and sending a serial command.
     */
    public final boolean isRejectCode(String str) {
        return TextUtils.equals(str, "4206") || TextUtils.equals(str, "4207") || TextUtils.equals(str, "4210") || TextUtils.equals(str, "4211") || TextUtils.equals(str, "4212");
    }

    public final void handleUpdate(StickMessage stickMessage) {
        String action = stickMessage.getAction();

        // 心跳消息不处理
        if (TextUtils.equals(action, "HEARTBEAT")) return;
        // Any action other than UPDATE is dropped, so every branch below handles UPDATE only.
        if (!TextUtils.equals(action, "UPDATE")) return;

        // MATERIAL_SERVER
        if (TextUtils.equals(stickMessage.getMessageId(), "MATERIAL_SERVER")) {
            // The raw JSON is parsed through ObjectTypeAdapter; its entity is forwarded unchanged
            // in the reply.
            BaseMessage baseMessage = (BaseMessage) ((ObjectTypeAdapter) JsonUtils.getGson().fromJson(stickMessage.getMessage(), ObjectTypeAdapter.class));
            BaseRequest baseRequest = new BaseRequest(stickMessage.getUniqueId(), "MATERIAL_CLIENT", stickMessage.getAction(), baseMessage.getEntity(), new ExtRequest());
            String json = JsonUtils.toJson(baseRequest);
            WsHost wsHost = SharedState.wsService;
            if (wsHost != null) {
                WsService service = (WsService) wsHost;
                AppLog.debug("发送消息 ->null, action->null,message->" + json);
                service.connection.send(json);
            }
            // Posted after the send attempt, even when no socket host is set.
            EventBus.getDefault().post(new QueryEvent(61441, ""));
            return;
        }

        // EQUIPMENT_SERVER
        if (TextUtils.equals(stickMessage.getMessageId(), "EQUIPMENT_SERVER")) {
            BaseMessage baseMessage = (BaseMessage) ((FrameTypeAdapter) JsonUtils.getGson().fromJson(stickMessage.getMessage(), FrameTypeAdapter.class));
            // A non-empty status is required to act; a null message, null entity or empty status
            // takes the else branch and is answered with ack "2".
            if (baseMessage != null && baseMessage.getEntity() != null && !TextUtils.isEmpty(((RemoteControlConfig) baseMessage.getEntity()).getStatus())) {
                RemoteControlConfig remoteControlConfig = (RemoteControlConfig) baseMessage.getEntity();
                String status = remoteControlConfig.getStatus();
                if (TextUtils.equals(status, "4212")) {
                    // 订单流程进行中时拒绝 4212
                    if (AppState.orderActive) {
                        AppLog.logMessage("远程控制-> 4212 拒绝, id=" + remoteControlConfig.getId() + ", equipmentId=" + remoteControlConfig.getEquipmentId() + ", orderId=" + AppState.currentOrderId + ", ack=2 order flow busy");
                        RemoteControlRequest rejectRequest = new RemoteControlRequest(remoteControlConfig.getId(), "2", "order flow busy");
                        BaseRequest rejectBaseRequest = new BaseRequest(stickMessage.getUniqueId(), "EQUIPMENT_CLIENT", stickMessage.getAction(), rejectRequest, null);
                        String rejectJson = JsonUtils.toJson(rejectBaseRequest);
                        WsHost rejectHost = SharedState.wsService;
                        if (rejectHost != null) {
                            WsService service = (WsService) rejectHost;
                            AppLog.debug("发送消息 ->null, action->null,message->" + rejectJson);
                            service.connection.send(rejectJson);
                        }
                        return;
                    }
                }

                // Acknowledged with "1" before the local action runs, so the server sees success
                // even if that action later fails.
                RemoteControlRequest remoteControlRequest = new RemoteControlRequest(remoteControlConfig.getId(), "1", "NoError");
                BaseRequest baseRequest2 = new BaseRequest(stickMessage.getUniqueId(), "EQUIPMENT_CLIENT", stickMessage.getAction(), remoteControlRequest, null);
                String json2 = JsonUtils.toJson(baseRequest2);
                WsHost wsHost = SharedState.wsService;
                if (wsHost != null) {
                    WsService service = (WsService) wsHost;
                    AppLog.debug("发送消息 ->null, action->null,message->" + json2);
                    service.connection.send(json2);
                }

                if (status != null) {
                    AppLog.debug("status-> :" + isRejectCode(status));
                    if (TextUtils.equals(status, "4212")) {
                        AppLog.logMessage("远程控制-> 4212 接受, id=" + remoteControlConfig.getId() + ", equipmentId=" + remoteControlConfig.getEquipmentId() + ", ack=1, invoke ScreenRebootHelper");
                        // The reboot request's result is only logged; the ack has already gone
                        // out.
                        boolean accepted = ScreenRebootHelper2.requestReboot("remote_4212");
                        AppLog.logMessage("远程控制-> 4212 ScreenRebootHelper.request accepted=" + accepted);
                        return;
                    }
                    // 4212 returned above, so only 4206, 4207, 4210 and 4211 reach this branch;
                    // any other non-empty status becomes a serial command instead.
                    if (isRejectCode(status)) {
                        AppPrefs.saveRemoteStatus(status);
                        // z is false for 4206, 4210 and 4211 and true for 4207. For example,
                        // "4207" stores changeAvailability=true and availability status "4207",
                        // while "4206" stores false and an empty availability status.
                        boolean z = true ^ (TextUtils.equals(status, "4206") || TextUtils.equals(status, "4210") || TextUtils.equals(status, "4211"));
                        SharedPrefs.putPref("changeAvailability", z);

                        if (z) {
                            AppPrefs.saveAvailabilityStatus(status);
                        } else {
                            AppPrefs.saveAvailabilityStatus("");
                        }
                        // Posted only after the remote status and availability preferences are
                        // written.
                        EventBus.getDefault().post(new QueryEvent(61696, status));
                    } else {
                        // The command is built from the raw status string and sent over the serial
                        // link.
                        SerialManager.getInstance().sendCommand(CommandFactory.createCommand(status));
                    }
                }
            } else {
                // The id is echoed when an entity exists; otherwise the reply carries a null id.
                RemoteControlConfig remoteControlConfig2 = baseMessage != null ? (RemoteControlConfig) baseMessage.getEntity() : null;
                RemoteControlRequest remoteControlRequest2 = new RemoteControlRequest(remoteControlConfig2 != null ? remoteControlConfig2.getId() : null, "2", "status is empty");
                BaseRequest baseRequest3 = new BaseRequest(stickMessage.getUniqueId(), "EQUIPMENT_CLIENT", stickMessage.getAction(), remoteControlRequest2, null);
                String json3 = JsonUtils.toJson(baseRequest3);
                WsHost wsHost2 = SharedState.wsService;
                if (wsHost2 != null) {
                    WsService service = (WsService) wsHost2;
                    AppLog.debug("发送消息 ->null, action->null,message->" + json3);
                    service.connection.send(json3);
                }
            }
            return;
        }

        // EQUIPMENT_LOG_SERVER - 设备日志上传
        if (TextUtils.equals(stickMessage.getMessageId(), "EQUIPMENT_LOG_SERVER")) {
            // Log requests are parsed through FrameTypeAdapter and read the same
            // RemoteControlConfig entity type as EQUIPMENT_SERVER.
            BaseMessage baseMessage = (BaseMessage) ((FrameTypeAdapter) JsonUtils.getGson().fromJson(stickMessage.getMessage(), FrameTypeAdapter.class));
            RemoteControlConfig remoteControlConfig = baseMessage != null ? (RemoteControlConfig) baseMessage.getEntity() : null;
            // Without an entity no reply is sent at all.
            if (remoteControlConfig == null) {
                AppLog.logMessage("EQUIPMENT_LOG_SERVER entity为空");
                return;
            }
            String equipmentId = remoteControlConfig.getEquipmentId();
            // The reply carries the equipment id, or an empty string when it is absent, and the
            // log id as received.
            LogConfig logConfig = new LogConfig(
                    equipmentId != null ? equipmentId : "", remoteControlConfig.getLogId());
            BaseRequest baseRequest = new BaseRequest(stickMessage.getUniqueId(), "EQUIPMENT_LOG_CLIENT",
                    stickMessage.getAction(), logConfig, null);
            // The ack is sent before logId and date are checked, so a request that is cancelled
            // below has still been acknowledged.
            String json = JsonUtils.toJson(baseRequest);
            WsHost wsHost = SharedState.wsService;
            if (wsHost != null) {
                WsService service = (WsService) wsHost;
                AppLog.debug("发送消息 ->null, action->null,message->" + json);
                service.connection.send(json);
            }

            // 解析请求参数并触发日志上传
            String logId = remoteControlConfig.getLogId();
            String date = remoteControlConfig.getDate();
            if (TextUtils.isEmpty(logId)) {
                AppLog.logMessage("设备日志上传取消：logId为空");
                return;
            }
            if (TextUtils.isEmpty(date)) {
                AppLog.logMessage("设备日志上传取消：date为空");
                return;
            }
            // 避免快速重复请求：有进行中任务直接忽略
            if (DeviceLogUploader.inProgress) {
                AppLog.logMessage("设备日志上传进行中，忽略重复请求");
                return;
            }
            // The upload runs on its own named thread, so this handler returns without waiting for
            // it.
            new Thread(new DeviceEventTask(logId, date, 0), "EquipmentLogUpload").start();
            return;
        }

        // EQUIPMENT_QR_SERVER - 远程二维码配置
        if (TextUtils.equals(stickMessage.getMessageId(), "EQUIPMENT_QR_SERVER")) {
            // QR configs are parsed through ReportTypeAdapter.
            BaseMessage baseMessage = (BaseMessage) ((ReportTypeAdapter) JsonUtils.getGson().fromJson(stickMessage.getMessage(), ReportTypeAdapter.class));
            RemoteOrderQrConfig qrConfig = baseMessage != null ? (RemoteOrderQrConfig) baseMessage.getEntity() : null;
            // The in-memory config is replaced before any check, so a message with no entity
            // clears both it and the saved preference.
            QrConfigHolder.config = qrConfig;
            // 保存到本地，为空时清空本地缓存
            try {
                if (qrConfig == null) {
                    SharedPrefs.putPref("key_remote_order_qr_config", "");
                } else {
                    SharedPrefs.putPref("key_remote_order_qr_config", JsonUtils.toJson(qrConfig));
                }
            } catch (Exception e) {
                AppLog.logMessage("saveQrConfigToLocal error: " + e.getMessage());
                AppLog.logException(e);
            }
            if (qrConfig == null) {
                AppLog.logMessage("EQUIPMENT_QR_SERVER entity为空，清空本地数据");
                return;
            }
            // Only a non-null config is acknowledged, with the config itself as the entity.
            BaseRequest baseRequest = new BaseRequest(stickMessage.getUniqueId(), "EQUIPMENT_QR_CLIENT",
                    stickMessage.getAction(), qrConfig, new ExtRequest());
            String json = JsonUtils.toJson(baseRequest);
            WsHost wsHost = SharedState.wsService;
            if (wsHost != null) {
                WsService service = (WsService) wsHost;
                AppLog.debug("发送消息 ->null, action->null,message->" + json);
                service.connection.send(json);
            }
            String payload = JsonUtils.toJson(qrConfig);
            // The event payload is the config serialised back to JSON.
            EventBus.getDefault().post(new QueryEvent(61955, payload));
            return;
        }

        // EQUIPMENT_MAKE_SERVER - 远程下单
        if (TextUtils.equals(stickMessage.getMessageId(), "EQUIPMENT_MAKE_SERVER")) {
            BaseMessage baseMessage = (BaseMessage) ((StatusTypeAdapter) JsonUtils.getGson().fromJson(stickMessage.getMessage(), StatusTypeAdapter.class));
            RemoteOrderMakeConfig makeConfig = baseMessage != null ? (RemoteOrderMakeConfig) baseMessage.getEntity() : null;

            // An order needs an entity, a product and a non-empty orderId; anything less is
            // dropped without a reply.
            if (makeConfig == null || makeConfig.getProduct() == null
                    || android.text.TextUtils.isEmpty(makeConfig.getOrderId())) {
                AppLog.logMessage("EQUIPMENT_MAKE_SERVER 数据不完整");
                return;
            }
            // The reply and the event come before the orderId check below, so a repeated order is
            // still acknowledged and posted each time; only the pay flow is skipped.
            BaseRequest baseRequest2 = new BaseRequest(stickMessage.getUniqueId(), "EQUIPMENT_MAKE_CLIENT",
                    stickMessage.getAction(), makeConfig, new ExtRequest());
            String json2 = JsonUtils.toJson(baseRequest2);
            WsHost wsHost2 = SharedState.wsService;
            if (wsHost2 != null) {
                WsService service = (WsService) wsHost2;
                AppLog.debug("发送消息 ->null, action->null,message->" + json2);
                service.connection.send(json2);
            }
            String payload = JsonUtils.toJson(makeConfig);
            EventBus.getDefault().post(new QueryEvent(61956, payload));

            // 触发下单：本地组装 PayEntity 并启动支付流程
            // 同一订单只触发一次
            if (!QrConfigHolder.INSTANCE.cacheIfChanged(makeConfig.getOrderId())) {
                AppLog.logMessage("EQUIPMENT_MAKE_SERVER 重复订单，忽略 orderId=" + makeConfig.getOrderId());
                return;
            }
            DeviceInfoBean.DeviceRow.MaterialRow defaultMaterialRow = null;
            PayEntity payEntity = null;
            DeviceInfoBean.DeviceRow deviceRow = makeConfig.getProduct();
            // A missing material list leaves payEntity null, which ends the flow below.
            ArrayList materialRows = deviceRow != null ? deviceRow.getSysEquipmentProductMaterialList() : null;
            if (materialRows != null) {
                DeviceInfoBean.DeviceRow.MaterialRow mainRow = null;
                ArrayList preMaterialList = new ArrayList();
                for (Object view : materialRows) {
                    DeviceInfoBean.DeviceRow.MaterialRow eachRow = (DeviceInfoBean.DeviceRow.MaterialRow) view;
                    if (eachRow == null) continue;
                    // Every qualifying preinstalled row is collected, but only the first main row
                    // and the first other type "0" row are kept. A type "0", defaultMaterial "1"
                    // row with an empty aisle matches no branch and is ignored. Example: rows A
                    // (type "1"), B (type "0", default "1", aisle "3") and C (type "0", default
                    // "0") give main A, preinstalled [B] and default C.
                    if (TextUtils.equals(eachRow.getDefaultMaterial(), "1")
                            && TextUtils.equals(eachRow.getMaterialType(), "0")
                            && !android.text.TextUtils.isEmpty(eachRow.getAisle())) {
                        // 默认预装配料：defaultMaterial="1"、materialType="0" 且有货道
                        preMaterialList.add(new PayEntity.MaterialBean(eachRow.getAisle(), eachRow.getId()));
                    } else if (null == mainRow && TextUtils.equals(eachRow.getMaterialType(), "1")) {
                        // 主材料
                        mainRow = eachRow;
                    } else if (null == defaultMaterialRow && TextUtils.equals(eachRow.getMaterialType(), "0")
                            && !TextUtils.equals(eachRow.getDefaultMaterial(), "1")) {
                        // 非默认预装的配料
                        defaultMaterialRow = eachRow;
                    }
                }
                // Without a main material no PayEntity is built.
                if (null != mainRow) {
                    String defId = defaultMaterialRow != null ? defaultMaterialRow.getId() : null;
                    String defName = defaultMaterialRow != null ? defaultMaterialRow.getMaterialName() : null;
                    String defAisle = defaultMaterialRow != null ? defaultMaterialRow.getAisle() : null;
                    // Missing default-material fields become empty strings; the price and ids come
                    // from the product row.
                    PayEntity payEntity1 = new PayEntity(
                            mainRow.getId(),
                            mainRow.getMaterialName(),
                            mainRow.getAisle(),
                            defId != null ? defId : "",
                            defName != null ? defName : "",
                            defAisle != null ? defAisle : "",
                            0,
                            deviceRow.getPrice(),
                            deviceRow.getEquipmentProductId(),
                            deviceRow.getEquipmentNum(),
                            deviceRow.getEquipmentId(),
                            deviceRow.getAllianceId()
                    );
                    // setDefaultMaterialList is called only when at least one preinstalled row was
                    // found.
                    if (!preMaterialList.isEmpty()) {
                        payEntity1.setDefaultMaterialList(preMaterialList);
                    }
                    payEntity = payEntity1;
                }
            }
            // Reached when there is no material list or no main material; the ack, the event and
            // the orderId check have already happened.
            if (payEntity == null) {
                AppLog.logMessage("EQUIPMENT_MAKE_SERVER 构建PayEntity失败");
                return;
            }
            // Any PayActivity on the stack is finished before startPay opens the pay flow with
            // this orderId and entity.
            ActivityStack.INSTANCE.finish("com.auto.dh_pad.ui.activity.PayActivity");
            ActivityManager.getInstance().startPay(BaseApplication.currentApp, makeConfig.getOrderId(), payEntity);
        }
    }
}
