/*
 * Like its sibling router, holds one target object and an int kind and exposes it through serial
 * parse, timer, upload-progress and option-select listeners. onFinish is a periodic tick whose
 * branch depends on kind: it watches the ACM serial heartbeat, starts serial threads, decides on
 * reboots after network loss, resends a paper-money setting, reloads maintenance data, finishes
 * orders, or polls a payment result. parse maps kinds 0 to 2 to fixed reply types, and any other
 * kind to the time-sync reply. The select listeners turn a chosen flavor or pay type into picker
 * state or a PayEntity passed to the pay page.
 */
package app.serial2;

import android.text.TextUtils;

import com.auto.dh_pad.R;
import com.auto.dh_pad.net.request.api.Api;
import com.auto.dh_pad.ui.activity.MaintainActivity;
import com.auto.dh_pad.ui.activity.PayActivity;
import com.auto.dh_pad.ui.activity.PayActivity1;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;

import adapter.OptionAdapter;
import app.bean2.DeviceInfoBean;
import app.config.ConfigEntity;
import app.core.AppState;
import app.core.NetworkDisconnectReboot;
import app.core.ScreenRebootHelper2;
import app.core.UsbPortScanner;
import app.helpers.AppLog;
import app.helpers.AppPrefs;
import app.helpers.PlaybackUtils;
import app.helpers.SharedPrefs;
import app.helpers.TimerManager;
import app.logupload.AlarmReporter;
import app.logupload.SocketManager;
import app.payment.PollingController;
import app.payment.presenter.DeviceInfoObserver;
import app.payment.presenter.DevicePresenter;
import app.payment.presenter.DeviceFetchObserver;
import app.production.SerialManager;
import app.serial3.EvreVexSerialManager;
import app.config.AppLanguage;
import app.ui.CategoryItemCallback;
import app.util2.CommonUtils;
import app.vending.PayEntity;
import app.view.PaySelectDialog;
import app.view.PayWayPicker;

import app.json.JsonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import navigation.ActivityManager;
import navigation.ActivityStack;

import app.net.ApiClient;

import device.platform.ExceptionFormatter;

import payload.EquipmentBody;
import payload.GetPayResultBody;

import protocol.params.CoinModePara;
import protocol.params.IpReplyPara;
import protocol.params.PayModePara;
import protocol.params.TimeSyncPara;

import app.progress.ProgressRequestBody;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public final class TaskRouter implements SerialBase.ResponseParser, TimerManager.TimerCallback, ProgressRequestBody.ProgressListener, OptionAdapter.SelectListener, OptionAdapter.FlavorSelectListener {
    /**
     * Chooses both the onFinish branch and the cast in parse; the two methods use different kind
     * values for the same number.
     */
    public final int kind;
    public final Object target;

    @Override
    public final void onProgress(long current, long total) {
        ((PayUploadCallback) this.target).onProgress(current, total);
    }

    @Override
    public final void onFlavorSelect(int position) {
        PayWayPicker payWayPicker = (PayWayPicker) this.target;
        AppLog.debug(android.support.v4.media.a_2.f("口味选择 2 ->", position));
        // The flavor index changes only when isApply is non-empty, is not "1", and canSelect
        // allows the row for group 1.
        if (!TextUtils.isEmpty(payWayPicker.primaryRows.get(position).getIsApply())) {
            if (!payWayPicker.primaryRows.get(position).getIsApply().equals("1") && payWayPicker.canSelect(payWayPicker.primaryRows, position, 1)) {
                payWayPicker.selectedIndex = position;
            }
        }
    }

    @Override
    public final void onSelect(int position) {
        PaySelectDialog paySelectDialog = (PaySelectDialog) this.target;
        String payType = paySelectDialog.payWays.get(position).getPaymentMethodCode();
        // A null or out-of-range code only shows a toast with the method's name; the dialog stays
        // open.
        if (!isPayTypeSupported(payType)) {
            ToastUtils.showShort(paySelectDialog.getContext().getString(R.string.select_pay_type_error) + "->" + paySelectDialog.payWays.get(position).getPaymentMethodName());
        } else if (!payType.equals("5") || !PlaybackUtils.isChangeLacking()) {
            PaySelectDialog.PayWay selectListener = paySelectDialog.payWay;
            // This cannot throw, because isPayTypeSupported has already limited payType to a
            // single digit from 0 to 5.
            int parseInt = Integer.parseInt(payType);
            CategoryItemCallback itemCallback = (CategoryItemCallback) selectListener;
            PayEntity payEntity;
            // With a first spec, both specs fill the entity. Without one, the first-spec fields
            // become empty strings, while secondSpec is always read.
            if (itemCallback.firstSpec != null) {
                payEntity = new PayEntity(itemCallback.secondSpec.getId(), itemCallback.secondSpec.getMaterialName(), itemCallback.secondSpec.getAisle(), itemCallback.firstSpec.getId(), itemCallback.firstSpec.getMaterialName(), itemCallback.firstSpec.getAisle(), parseInt, itemCallback.item.getPrice(), itemCallback.item.getEquipmentProductId(), itemCallback.item.getEquipmentNum(), itemCallback.item.getEquipmentId(), itemCallback.item.getAllianceId());
            } else {
                payEntity = new PayEntity(itemCallback.secondSpec.getId(), itemCallback.secondSpec.getMaterialName(), itemCallback.secondSpec.getAisle(), "", "", "", parseInt, itemCallback.item.getPrice(), itemCallback.item.getEquipmentProductId(), itemCallback.item.getEquipmentNum(), itemCallback.item.getEquipmentId(), itemCallback.item.getAllianceId());
            }
            ArrayList<DeviceInfoBean.DeviceRow.MaterialRow> materialRows = itemCallback.items;
            if (materialRows != null) {
                // The list is created lazily, so an entity gets a default material list only when
                // at least one row has a non-empty aisle.
                ArrayList<PayEntity.MaterialBean> materials = null;
                for (DeviceInfoBean.DeviceRow.MaterialRow materialRow : materialRows) {
                    if (!TextUtils.isEmpty(materialRow.getAisle())) {
                        if (materials == null) {
                            materials = new ArrayList<>();
                        }
                        materials.add(new PayEntity.MaterialBean(materialRow.getAisle(), materialRow.getId()));
                    }
                }
                if (materials != null) {
                    payEntity.setDefaultMaterialList(materials);
                }
            }
            ActivityManager.getInstance().toPayPage(itemCallback.activity, payEntity);
            // The dialog is dismissed only after navigation has been requested, and only on this
            // accepted path.
            paySelectDialog.dismiss();
        }
    }

    @Override
    public final Object parse(byte[] data) {
        // The data bytes are ignored. Kind 0 gives the pay mode, 1 the coin mode, 2 the IP reply,
        // and any other kind the time sync.
        switch (this.kind) {
            case 0:
                return (PayModePara) this.target;
            case 1:
                return (CoinModePara) this.target;
            case 2:
                return (IpReplyPara) this.target;
            default:
                return (TimeSyncPara) this.target;
        }
    }

    @Override
    public final void onFinish() {
        switch (this.kind) {
            case 4: {
                SerialManager aCMSerialManager = (SerialManager) this.target;
                String str = null;
                // The USB path is read only for the log line below and does not affect the
                // decision.
                if (UsbPortScanner.getInstance().usbPort != null) {
                    str = UsbPortScanner.getInstance().usbPort.getAbsolutePath();
                }
                AppLog.debug("ACMSerialManager-Serial-> 监测串口连接状态 ->" + aCMSerialManager.serialOpened + ", " + str);
                if (aCMSerialManager.serialOpened) {
                    // A heartbeat of 0 means none has arrived yet, so the link is kept. Worked
                    // example: last heartbeat at 200 and now 235 gives a gap of 35, which is over
                    // 30, so the state is reset.
                    if (aCMSerialManager.lastHeartbeat == 0 || Math.abs(CommonUtils.elapsedSeconds() - aCMSerialManager.lastHeartbeat) <= 30) {
                        return;
                    }
                    AppLog.logMessage("硬件接收心跳超时，重置状态");
                    // Zeroing the heartbeat and clearing serialOpened makes the next tick take the
                    // reconnect path instead of checking the heartbeat again.
                    aCMSerialManager.lastHeartbeat = 0L;
                    aCMSerialManager.serialOpened = false;
                    // The alarm device id goes back to its default while the hardware link is
                    // down.
                    AlarmReporter.deviceId = AlarmReporter.defaultDeviceId;
                    aCMSerialManager.serialConnection.disconnect();
                    return;
                } else if (UsbPortScanner.getInstance().findUsbPort()) {
                    aCMSerialManager.connect();
                    return;
                } else {
                    AppLog.logMessage("ACMSerialManager-Serial-> 暂无可用串口地址");
                    return;
                }
            }
            case 5: {
                ConfigEntity config = (ConfigEntity) this.target;
                if (config.isPosEnable()) {
                    // The connection and write loops run on two separately named threads, started
                    // only when POS is enabled.
                    new Thread(new EvreVexSerialManager.CreateConnectionTask(), "EvreVex-Serial").start();
                    new Thread(new EvreVexSerialManager.WriteLoopTask(), "EvreVex-Write").start();
                }
                return;
            }
            case 6: {
                NetworkDisconnectReboot reboot = (NetworkDisconnectReboot) this.target;
                // Holding the reboot object's lock keeps the counter, disconnect start and log
                // time consistent across ticks.
                synchronized (reboot) {
                    AppPrefs.refreshRebootDay();
                    if (!NetworkDisconnectReboot.isNetworkConnected()) {
                        reboot.onDisconnected("poll");
                        // During an active order only progress is logged, and no reboot is
                        // considered.
                        if (AppState.orderActive) {
                            reboot.logProgress("order_busy");
                        } else {
                            int rebootCount = AppPrefs.getNetRebootCount();
                            // At most 3 reboots are attempted per stored count. A disconnect start
                            // of 0 means no outage is being timed.
                            if (rebootCount < 3 && reboot.disconnectStartMs > 0L) {
                                long elapsedMs = System.currentTimeMillis() - reboot.disconnectStartMs;
                                long needMs = reboot.getThresholdMs();
                                // Worked example: with 1 reboot so far, once elapsedMs reaches the
                                // threshold, nextCount becomes 2 and the log shows
                                // THRESHOLDS_MS[2] in minutes. After the third reboot it shows -1.
                                if (elapsedMs < needMs) {
                                    reboot.logProgress("poll");
                                } else {
                                    int nextCount = rebootCount + 1;
                                    AppLog.logMessage("NetworkDisconnectReboot-> threshold reached, try reboot, elapsedMs="
                                            + elapsedMs + ", needMs=" + needMs + ", countBefore=" + rebootCount + ", rebootWillBe#" + nextCount
                                            + ", snapshot=" + NetworkDisconnectReboot.networkSnapshot());
                                    if (!ScreenRebootHelper2.requestReboot("net_disconnect")) {
                                        // When the request is rejected, the disconnect start is
                                        // kept, so the next tick tries again right away.
                                        AppLog.logMessage("NetworkDisconnectReboot-> reboot request rejected, keep timer, orderId="
                                                + AppState.currentOrderId + ", elapsedMs=" + elapsedMs);
                                    } else {
                                        // The count is saved and the timers cleared only after the
                                        // reboot request is accepted.
                                        AppPrefs.putInt("net_reboot_count", nextCount);
                                        reboot.disconnectStartMs = 0L;
                                        reboot.lastLogMs = 0L;
                                        AppLog.logMessage(new StringBuilder()
                                                .append("NetworkDisconnectReboot-> reboot accepted, reboot#")
                                                .append(nextCount).append(" of 3, day=").append(AppPrefs.getRebootDay())
                                                .append(", nextThresholdMin=")
                                                .append(nextCount < 3 ? NetworkDisconnectReboot.THRESHOLDS_MS[nextCount] / 60000L : -1L).toString());
                                    }
                                }
                            }
                        }
                    } else {
                        reboot.onConnected("poll");
                    }
                }
                return;
            }
            case 8:
                // The command is resent each tick while paper money should be enabled but is not
                // yet reported as enabled. Otherwise the repeating check timer is cancelled by
                // name.
                if (AppLanguage.paperMoneyEnabled && !AppLanguage.currentPaperMoneyEnabled) {
                    AppLog.logMessage("重发指令：设置纸钞数据");
                    serial.SerialManager.INSTANCE.enqueueWrite(CommonUtils.createZeroedCommand());
                } else {
                    AppLog.logMessage("指令设置成功，释放检查任务");
                    TimerManager.getInstance().cancelTimer("action_interval_send_CheckSettingCMD");
                }
                return;
            case 9: {
                MaintainActivity maintainActivity = (MaintainActivity) this.target;
                boolean ready = false;
                // The device status check runs on every tick, even when the serial port is closed.
                maintainActivity.checkDeviceStatus();
                if (SerialManager.getInstance().serialOpened) {
                    boolean connected;
                    // Both the connected and the available checks must pass for the network to
                    // count as up.
                    if (NetworkUtils.isConnected() && NetworkUtils.isAvailable()) {
                        connected = true;
                    } else {
                        connected = false;
                    }
                    boolean loaded;
                    if (connected) {
                        // Data counts as loaded only when device info, currency data, a non-empty
                        // currency name and at least one payment way are all present.
                        if (AppLanguage.deviceInfo != null && AppLanguage.currencyData != null && !TextUtils.isEmpty(AppLanguage.currencyName)
                                && !AppLanguage.paymentPayWays.isEmpty()) {
                            loaded = true;
                        } else {
                            if (AppLanguage.deviceInfo == null) {
                                // The first tick that finds device info missing queries at once
                                // and marks the request as made.
                                if (!maintainActivity.goodsRequested) {
                                    maintainActivity.goodsRequested = true;
                                    AppLog.logMessage("网络状态发生改变 - 重新尝试获取商品信息 ->" + connected);
                                    maintainActivity.queryDeviceInfo();
                                } else if (maintainActivity.loadStatus == 0 && maintainActivity.lastRequestTime != -1L) {
                                    if (Math.abs(CommonUtils.uptimeSeconds() - maintainActivity.lastRequestTime) > 60L) {
                                        AppLog.logMessage(android.support.v4.media.b_2.d("5 isGetOrdersStatus->")
                                                .append(maintainActivity.loadStatus).toString());
                                        AppLog.logMessage("5 重新尝试获取商品信息");
                                        maintainActivity.queryDeviceInfo();
                                    }
                                } else if (Math.abs(CommonUtils.uptimeSeconds() - maintainActivity.lastRequestTime) > 30L) {
                                    AppLog.logMessage(android.support.v4.media.b_2.d("2 isGetOrdersStatus->").append(maintainActivity.loadStatus)
                                            .toString());
                                    AppLog.logMessage("2 重新尝试获取商品信息");
                                    maintainActivity.queryDeviceInfo();
                                }
                            }
                            // Payment ways and currency are fetched on io threads, and the results
                            // are delivered to the presenter on the main thread.
                            if (AppLanguage.paymentPayWays.isEmpty()) {
                                DevicePresenter presenter = maintainActivity.presenter;
                                String equipmentId = AppPrefs.getEquipmentId();
                                ApiClient.Holder.INSTANCE.api.onGetPaymentPayWayByEquipmentId(new EquipmentBody(equipmentId))
                                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DeviceFetchObserver(presenter));
                            }
                            if (AppLanguage.currencyData == null || TextUtils.isEmpty(AppLanguage.currencyName)) {
                                DevicePresenter presenter = maintainActivity.presenter;
                                String equipmentId = AppPrefs.getEquipmentId();
                                ApiClient.Holder.INSTANCE.api.onGetCurrencyPayWayByEquipmentId(new EquipmentBody(equipmentId))
                                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DeviceInfoObserver(presenter));
                            }
                            // Here connected is true, so goodsRequested stays set while data is
                            // still missing.
                            maintainActivity.goodsRequested = connected;
                            loaded = false;
                        }
                    } else {
                        // While offline, goodsRequested is cleared, so the first connected tick
                        // queries device info immediately.
                        maintainActivity.goodsRequested = connected;
                        loaded = false;
                    }
                    if (loaded) {
                        ready = true;
                    }
                }
                if (ready) {
                    // The runnable is posted to the UI thread only when the serial port is open,
                    // the network is up and all data is loaded.
                    maintainActivity.runOnUiThread(new androidx.activity.c_2(maintainActivity, 3));
                }
                return;
            }
            case 10:
                ((PayActivity) this.target).orderFinish();
                return;
            case 11: {
                PayActivity1.PayStatusListener listener = (PayActivity1.PayStatusListener) this.target;
                // Timers are cancelled and the web socket closed before navigating to the making
                // page, and the activity is finished last.
                listener.getActivity().cancelTimers();
                SocketManager.getInstance().closeClient(listener.getActivity().webSocketManager);
                ActivityManager activityManager = ActivityManager.getInstance();
                PayActivity1 activity = listener.getActivity();
                activityManager.toMakingPage(activity, activity.orderId, activity.payEntity);
                ActivityStack.INSTANCE.finishActivity(listener.getActivity());
                return;
            }
            default: {
                PollingController controller = (PollingController) this.target;
                try {
                    // A finished payment releases the controller instead of polling again.
                    if (controller.paymentDone) {
                        controller.release();
                    } else {
                        int state = controller.wsState;
                        // State 1 sends the result query as JSON over the socket. State 2 hands
                        // the order id to the owner for an HTTP poll. Any other state waits for
                        // the next tick.
                        if (state == 1) {
                            String json = JsonUtils.toJson(new GetPayResultBody(controller.orderId));
                            AppLog.logMessage("PollingCtrl 查询支付结果[WS] -> " + json);
                            controller.wsClient.send(json);
                        } else if (state == 2) {
                            AppLog.logMessage("PollingCtrl 查询支付结果[HTTP] -> orderId=" + controller.orderId);
                            PollingController.PollingCallback callback = controller.owner;
                            String orderId = controller.orderId;
                            callback.onNeedHttpPoll(orderId);
                        } else {
                            AppLog.logMessage("PollingCtrl WS 尚未连接(state=" + controller.wsState
                                    + "), 等待下次轮询");
                        }
                    }
                } catch (Exception e) {
                    AppLog.error(ExceptionFormatter.format(e, android.support.v4.media.b_2.d("PollingCtrl polling tick -> ")));
                    AppLog.logException(e);
                }
                return;
            }
        }
    }

    /**
     * Pay types the pay page knows (0 applet, 1 WeChat, 2 Alipay, 3 POS, 4 Allinpay, 5 cash).
     */
    public static boolean isPayTypeSupported(String payType) {
        // String.matches must match the whole string, so only one digit from 0 to 5 passes: "6",
        // "05" and "" are rejected, and null fails before the match.
        return payType != null && payType.matches("[0-5]");
    }

    /**
     * Stores the target and the kind without checking them; a mismatch shows up only as a
     * ClassCastException when a callback runs.
     */
    public TaskRouter(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }
}
