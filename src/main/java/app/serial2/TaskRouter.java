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
import app.bill.BillAcceptor;
import app.config.ConfigEntity;
import app.core.ByteUtils;
import app.core.NetworkDisconnectReboot;
import app.core.RebootHelper;
import app.core.UsbPortScanner;
import app.helpers.AppLog;
import app.helpers.AppPrefs;
import app.helpers.PlaybackUtils;
import app.helpers.SharedPrefs;
import app.helpers.TimerManager;
import app.logupload.AlarmReporter;
import app.logupload.SocketManager;
import app.payment.PollingController;
import app.payment.presenter.CurrencyPayWayObserver;
import app.payment.presenter.DevicePresenter;
import app.payment.presenter.PaymentPayWayObserver;
import app.production.ACMSerialManager;
import app.serial3.EvreVexSerialManager;
import app.store.AppData;
import app.ui.CategoryItemCallback;
import app.util2.CommonUtils;
import app.vending.PayEntity;
import app.view.PaySelectDialog;
import app.view.PayWayPicker;

import json.JsonUtils;

import mainthread.MainSchedulers;

import navigation.ActivityManager;
import navigation.ActivityStack;

import network.ApiClient;

import payload.EquipmentBody;
import payload.GetPayResultBody;

import protocol.params.CoinModePara;
import protocol.params.IpReplyPara;
import protocol.params.PayModePara;
import protocol.params.TimeSyncPara;

import upload.ProgressRequestBody;

import workers.IoSchedulers;

import java.util.ArrayList;

/**
 * Uses the same routing pattern as ActionRouter. kind picks the branch in parse and onFinish,
 * while onProgress, onFlavorSelect and onSelect each cast target to one fixed type.
 */
public final class TaskRouter implements SerialBase.ResponseParser, TimerManager.TimerCallback, ProgressRequestBody.ProgressListener, OptionAdapter.SelectListener, OptionAdapter.FlavorSelectListener {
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
        // Flavors use canSelect with 1 and only ever set a position. Unlike toppings, there is no
        // path back to -1 here.
        if (!TextUtils.isEmpty(payWayPicker.flavors.get(position).getStatus())) {
            if (!payWayPicker.flavors.get(position).getStatus().equals("1") && payWayPicker.canSelect(payWayPicker.flavors, position, 1)) {
                payWayPicker.selectedFlavor = position;
            }
        }
    }

    @Override
    public final void onSelect(int position) {
        PaySelectDialog paySelectDialog = (PaySelectDialog) this.target;
        String payType = paySelectDialog.payTypes.get(position).getPayType();
        // An unsupported type only shows a toast with its name, and the dialog stays open.
        if (!ByteUtils.isPayTypeSupported(payType)) {
            ToastUtils.c(paySelectDialog.getContext().getString(R.string.select_pay_type_error) + "->" + paySelectDialog.payTypes.get(position).getName());
        } else if (!payType.equals("5") || !PlaybackUtils.isPlaybackAllowed()) {
            PaySelectDialog.OnPaySelectListener selectListener = paySelectDialog.selectListener;
            // payType must be numeric here, or parseInt throws.
            int parseInt = Integer.parseInt(payType);
            // The listener must be a CategoryItemCallback, or the cast fails.
            CategoryItemCallback itemCallback = (CategoryItemCallback) selectListener;
            PayEntity payEntity;
            // With no first spec, its id, name and price are passed as empty strings. The second
            // spec is always read, so it must not be null.
            if (itemCallback.firstSpec != null) {
                payEntity = new PayEntity(itemCallback.secondSpec.getSpecId(), itemCallback.secondSpec.getSpecName(), itemCallback.secondSpec.getSpecPrice(), itemCallback.firstSpec.getSpecId(), itemCallback.firstSpec.getSpecName(), itemCallback.firstSpec.getSpecPrice(), parseInt, itemCallback.item.getGoodsId(), itemCallback.item.getGoodsName(), itemCallback.item.getPrice(), itemCallback.item.getImageUrl(), itemCallback.item.getCategoryId());
            } else {
                payEntity = new PayEntity(itemCallback.secondSpec.getSpecId(), itemCallback.secondSpec.getSpecName(), itemCallback.secondSpec.getSpecPrice(), "", "", "", parseInt, itemCallback.item.getGoodsId(), itemCallback.item.getGoodsName(), itemCallback.item.getPrice(), itemCallback.item.getImageUrl(), itemCallback.item.getCategoryId());
            }
            ArrayList<DeviceInfoBean.DeviceRow.MaterialRow> materialRows = itemCallback.items;
            if (materialRows != null) {
                ArrayList<PayEntity.MaterialBean> materials = null;
                // Rows with an empty aisle are dropped. If none remain, no default material list
                // is set, rather than an empty one.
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
            // The dialog is dismissed only after navigation has been started.
            ActivityManager.getInstance().toPayPage(itemCallback.activity, payEntity);
            paySelectDialog.dismiss();
        }
    }

    @Override
    public final Object parse(byte[] data) {
        // Kinds 0, 1 and 2 map to fixed reply objects, and any other kind returns the time-sync
        // object. data is not read.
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
                ACMSerialManager aCMSerialManager = (ACMSerialManager) this.target;
                String str = null;
                if (UsbPortScanner.getInstance().usbPort != null) {
                    str = UsbPortScanner.getInstance().usbPort.getAbsolutePath();
                }
                AppLog.debug("ACMSerialManager-Serial-> 监测串口连接状态 ->" + aCMSerialManager.serialOpened + ", " + str);
                if (aCMSerialManager.serialOpened) {
                    // A lastHeartbeat of 0 means no heartbeat has arrived yet, so no timeout
                    // applies. Because of abs, a gap over 30 seconds in either direction counts as
                    // a timeout. Example: heartbeat 500 and tick 531 give 31, so the state is
                    // reset.
                    if (aCMSerialManager.lastHeartbeat == 0 || Math.abs(CommonUtils.elapsedSeconds() - aCMSerialManager.lastHeartbeat) <= 30) {
                        return;
                    }
                    AppLog.logMessage("硬件接收心跳超时，重置状态");
                    aCMSerialManager.lastHeartbeat = 0L;
                    // With serialOpened false, the next tick takes the findUsbPort and connect
                    // path.
                    aCMSerialManager.serialOpened = false;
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
                if (config.isEnabled()) {
                    // Each call starts a new pair of reader and writer threads when the config is
                    // enabled.
                    new Thread(new EvreVexSerialManager.ReadTask(), "EvreVex-Serial").start();
                    new Thread(new EvreVexSerialManager.WriteTask(), "EvreVex-Write").start();
                }
                return;
            }
            case 6: {
                NetworkDisconnectReboot reboot = (NetworkDisconnectReboot) this.target;
                // The reboot object's lock covers the count read, the threshold check and the
                // field resets as one step.
                synchronized (reboot) {
                    // The reboot day is refreshed before the count is read.
                    SharedPrefs.refreshRebootDay();
                    if (!NetworkDisconnectReboot.isNetworkConnected()) {
                        reboot.markDisconnected("poll");
                        // A busy order postpones the reboot without resetting the disconnect
                        // start.
                        if (ByteUtils.orderBusy) {
                            reboot.logWaiting("order_busy");
                        } else {
                            int rebootCount = SharedPrefs.getNetRebootCount();
                            // Once the stored count reaches 3, no further reboot is attempted. A
                            // disconnectedSince of 0 means no disconnect start is recorded, so
                            // nothing happens.
                            if (rebootCount < 3 && reboot.disconnectedSince > 0L) {
                                long elapsedMs = System.currentTimeMillis() - reboot.disconnectedSince;
                                long needMs = reboot.getThresholdMs();
                                if (elapsedMs < needMs) {
                                    reboot.logWaiting("poll");
                                } else {
                                    int nextCount = rebootCount + 1;
                                    AppLog.logMessage("NetworkDisconnectReboot-> threshold reached, try reboot, elapsedMs="
                                            + elapsedMs + ", needMs=" + needMs + ", countBefore=" + rebootCount + ", rebootWillBe#" + nextCount
                                            + ", snapshot=" + NetworkDisconnectReboot.snapshot());
                                    // A rejected request leaves the count and disconnectedSince
                                    // unchanged, so the next poll tries again.
                                    if (!RebootHelper.requestReboot("net_disconnect")) {
                                        AppLog.logMessage("NetworkDisconnectReboot-> reboot request rejected, keep timer, orderId="
                                                + ByteUtils.currentOrderId + ", elapsedMs=" + elapsedMs);
                                    } else {
                                        // The count is stored only after the reboot request is
                                        // accepted.
                                        AppPrefs.putInt("net_reboot_count", nextCount);
                                        reboot.disconnectedSince = 0L;
                                        reboot.lastCheckAt = 0L;
                                        // The next threshold is rebootThresholds[nextCount] in
                                        // minutes. After the third reboot there is none, so -1 is
                                        // logged. Example: nextCount 1 logs rebootThresholds[1] /
                                        // 60000.
                                        AppLog.logMessage(new StringBuilder()
                                                .append("NetworkDisconnectReboot-> reboot accepted, reboot#")
                                                .append(nextCount).append(" of 3, day=").append(SharedPrefs.getRebootDay())
                                                .append(", nextThresholdMin=")
                                                .append(nextCount < 3 ? NetworkDisconnectReboot.rebootThresholds[nextCount] / 60000L : -1L).toString());
                                    }
                                }
                            }
                        }
                    } else {
                        reboot.markConnected("poll");
                    }
                }
                return;
            }
            case 8:
                // Settings are resent on each tick until billSettingDone is set or bills are
                // disabled. After that, the timer under this name is cancelled.
                if (AppData.billEnabled && !AppData.billSettingDone) {
                    AppLog.logMessage("重发指令：设置纸钞数据");
                    BillAcceptor.INSTANCE.sendSettings(CommonUtils.getBillSettings());
                } else {
                    AppLog.logMessage("指令设置成功，释放检查任务");
                    TimerManager.getInstance().cancel("action_interval_send_CheckSettingCMD");
                }
                return;
            case 9: {
                MaintainActivity maintainActivity = (MaintainActivity) this.target;
                boolean ready = false;
                maintainActivity.refreshStatus();
                // Ready requires the serial port open, both network checks true, and goods info,
                // currency pay way, currency pay type and payment pay ways all present. While the
                // port is closed, nothing is fetched.
                if (ACMSerialManager.getInstance().serialOpened) {
                    boolean connected;
                    if (NetworkUtils.d() && NetworkUtils.c()) {
                        connected = true;
                    } else {
                        connected = false;
                    }
                    boolean loaded;
                    if (connected) {
                        if (AppData.goodsInfo != null && AppData.currencyPayWay != null && !TextUtils.isEmpty(AppData.currencyPayType)
                                && !AppData.paymentPayWays.isEmpty()) {
                            loaded = true;
                        } else {
                            if (AppData.goodsInfo == null) {
                                // The first tick with goods missing requests them at once. Later
                                // retries wait over 60 seconds when ordersStatus is 0 and a
                                // request time is recorded, and over 30 seconds otherwise.
                                if (!maintainActivity.goodsRequested) {
                                    maintainActivity.goodsRequested = true;
                                    AppLog.logMessage("网络状态发生改变 - 重新尝试获取商品信息 ->" + connected);
                                    maintainActivity.loadGoodsInfo();
                                } else if (maintainActivity.ordersStatus == 0 && maintainActivity.lastRequestTime != -1L) {
                                    if (Math.abs(CommonUtils.uptimeSeconds() - maintainActivity.lastRequestTime) > 60L) {
                                        AppLog.logMessage(android.support.v4.media.b_2.d("5 isGetOrdersStatus->")
                                                .append(maintainActivity.ordersStatus).toString());
                                        AppLog.logMessage("5 重新尝试获取商品信息");
                                        maintainActivity.loadGoodsInfo();
                                    }
                                } else if (Math.abs(CommonUtils.uptimeSeconds() - maintainActivity.lastRequestTime) > 30L) {
                                    AppLog.logMessage(android.support.v4.media.b_2.d("2 isGetOrdersStatus->").append(maintainActivity.ordersStatus)
                                            .toString());
                                    AppLog.logMessage("2 重新尝试获取商品信息");
                                    maintainActivity.loadGoodsInfo();
                                }
                            }
                            // This request and the currency one below are issued on every tick
                            // while the data is still missing.
                            if (AppData.paymentPayWays.isEmpty()) {
                                DevicePresenter presenter = maintainActivity.presenter;
                                String equipmentId = SharedPrefs.getEquipmentId();
                                ((Api) ApiClient.Holder.INSTANCE.service.get()).onGetPaymentPayWayByEquipmentId(new EquipmentBody(equipmentId))
                                        .subscribeOn(IoSchedulers.IO).observeOn(MainSchedulers.mainThread()).subscribe(new PaymentPayWayObserver(presenter));
                            }
                            if (AppData.currencyPayWay == null || TextUtils.isEmpty(AppData.currencyPayType)) {
                                DevicePresenter presenter = maintainActivity.presenter;
                                String equipmentId = SharedPrefs.getEquipmentId();
                                ((Api) ApiClient.Holder.INSTANCE.service.get()).onGetCurrencyPayWayByEquipmentId(new EquipmentBody(equipmentId))
                                        .subscribeOn(IoSchedulers.IO).observeOn(MainSchedulers.mainThread()).subscribe(new CurrencyPayWayObserver(presenter));
                            }
                            // connected is always true here, so after the first request the flag
                            // stays set while online.
                            maintainActivity.goodsRequested = connected;
                            loaded = false;
                        }
                    } else {
                        // Clearing the flag while offline makes the first tick after reconnecting
                        // request goods immediately.
                        maintainActivity.goodsRequested = connected;
                        loaded = false;
                    }
                    if (loaded) {
                        ready = true;
                    }
                }
                if (ready) {
                    maintainActivity.runOnUiThread(new androidx.activity.c_2(maintainActivity, 3));
                }
                return;
            }
            case 10:
                ((PayActivity) this.target).finish2();
                return;
            case 11: {
                PayActivity1.PayStatusListener listener = (PayActivity1.PayStatusListener) this.target;
                // Timers stop and the socket client is removed before navigating to the making
                // page. The pay activity is finished last.
                listener.getActivity().stopPayTimers();
                SocketManager.getInstance().removeClient(listener.getActivity().socketClient);
                ActivityManager activityManager = ActivityManager.getInstance();
                PayActivity1 activity = listener.getActivity();
                activityManager.toMakingPage(activity, activity.orderId, activity.goodsData);
                ActivityStack.INSTANCE.finishActivity(listener.getActivity());
                return;
            }
            default: {
                PollingController controller = (PollingController) this.target;
                // Exceptions from a tick are logged and not rethrown.
                try {
                    if (controller.stopped) {
                        // A stopped controller is torn down on its next tick instead of polling.
                        controller.stop();
                    } else {
                        int state = controller.state;
                        // State 1 queries through the socket client and state 2 over HTTP. Any
                        // other state skips this tick.
                        if (state == 1) {
                            String json = JsonUtils.toJson(new GetPayResultBody(controller.orderId));
                            AppLog.logMessage("PollingCtrl 查询支付结果[WS] -> " + json);
                            controller.socketClient.send(json);
                        } else if (state == 2) {
                            AppLog.logMessage("PollingCtrl 查询支付结果[HTTP] -> orderId=" + controller.orderId);
                            PollingController.Callback callback = controller.callback;
                            String orderId = controller.orderId;
                            ((PayActivity.PollCallback) callback).queryPayResult(orderId);
                        } else {
                            AppLog.logMessage("PollingCtrl WS 尚未连接(state=" + controller.state
                                    + "), 等待下次轮询");
                        }
                    }
                } catch (Exception e) {
                    AppLog.error(a.a_2.d(e, android.support.v4.media.b_2.d("PollingCtrl polling tick -> ")));
                    AppLog.exception(e);
                }
                return;
            }
        }
    }

    public TaskRouter(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }
}
