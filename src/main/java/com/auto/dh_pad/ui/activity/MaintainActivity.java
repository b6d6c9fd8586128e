/*
 * Maintenance screen that checks whether the device is still registered and reacts to remote
 * status commands. On resume it schedules a timer task under the key action_timer_maintain with
 * 10000 ms. It also runs checkDeviceStatus, which sends a register request through
 * DevicePresenter, whose results come back through the MaintainView callbacks. EventBus
 * QueryEvents of type 61696 move the screen to the main page or the disabled page. The other
 * callbacks store currency, goods info and payment ways in static AppLanguage fields that other
 * screens can read.
 */
package com.auto.dh_pad.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.k_2;

import app.vending.PaymentCurrencyBean;
import app.vending.PaymentPayWayBean;

import com.auto.dh_pad.R;
import com.auto.dh_pad.net.request.api.Api;
import com.auto.dh_pad.ui.base.BaseActivity;
import com.blankj.utilcode.util.ToastUtils;

import app.event.QueryEvent;

import app.serial2.TaskRouter;

import navigation.ActivityManager;
import navigation.ActivityStack;

import app.helpers.AppLog;
import app.helpers.AppPrefs;
import app.helpers.TimerManager;

import app.bean2.DeviceInfoBean;
import app.bean2.PadDeviceBean;

import java.util.HashMap;

import payload.RegisterBody;

import app.view.MaintainView;

import app.payment.presenter.DeviceInfoObserver;
import app.payment.presenter.DevicePresenter;

import app.util2.CommonUtils;

import app.net.ApiClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.config.AppLanguage;

import app.core.TaskPool;
import app.core.UsbPortScanner;

public class MaintainActivity extends BaseActivity implements MaintainView {
    public static final int DEFAULT_CODE = 0;
    /**
     * Keeps status checks from overlapping. It is set just before the register request and cleared
     * only in onRegisterDeviceFail or onRegisterDeviceSuccess, so no new check is sent until one
     * of them arrives. It is volatile so that a write on one thread is seen on another.
     */
    public volatile boolean deviceChecking = false;
    public boolean isPaused = false;
    public DevicePresenter presenter;
    /**
     * Uptime in seconds at the last queryDeviceInfo call, or -1 before the first call.
     */
    public long lastRequestTime = -1;
    /**
     * Goods-info load state: -1 not started, 0 request sent, 1 loaded, 2 failed.
     */
    public int loadStatus = -1;
    /** True once the goods request was sent while the network was up (set by the status timer). */
    public boolean goodsRequested = false;

    /**
     * Skips when a check is already in flight, when the stored device number or code is empty, or
     * before setupListeners has created the presenter. Otherwise it marks a check as in flight and
     * sends both stored values as a RegisterBody.
     */
    public final void checkDeviceStatus() {
        if (this.deviceChecking) {
            return;
        }
        String deviceNumber = AppPrefs.getDeviceNumber();
        String deviceCode = AppPrefs.getDeviceCode();
        if (TextUtils.isEmpty(deviceNumber) || TextUtils.isEmpty(deviceCode)) {
            AppLog.logMessage("维护页设备信息为空，跳过状态检测");
        } else if (this.presenter == null) {
        } else {
            this.deviceChecking = true;
            androidx.activity.result.c_2.g("维护页发起设备状态检测 -> deviceNumber=", deviceNumber);
            this.presenter.registerDevice(new RegisterBody(deviceNumber, deviceCode));
        }
    }

    /**
     * Synchronized so that concurrent callers update loadStatus and lastRequestTime one at a time.
     * Without a device record from UsbPortScanner it shows a toast, opens registration and
     * finishes. Otherwise it asks for page 1 of 20 entries with status 0, sorted by createTime
     * ascending. The request runs on the io scheduler, and its result is delivered on the main
     * thread to a DeviceDismissObserver built around the presenter.
     */
    public final synchronized void queryDeviceInfo() {
        // loadStatus is set before the early return, so a missing device also leaves it at 0.
        this.loadStatus = 0;
        this.lastRequestTime = CommonUtils.uptimeSeconds();
        PadDeviceBean deviceInfo = UsbPortScanner.getInstance().getDeviceInfo();
        if (deviceInfo == null || deviceInfo.getData() == null) {
            String string = getString(R.string.service_data_fail_register_again);
            ToastUtils.showShort(string);
            AppLog.logMessage(string);
            ActivityManager.getInstance().openRegister(this);
            ActivityStack.flow.finish(this);
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("equipmentId", deviceInfo.getData().getEquipmentId());
        map.put("isAsc", "asc");
        map.put("orderByColumn", "createTime");
        map.put("pageNum", 1);
        map.put("pageSize", 20);
        map.put("status", 0);
        DevicePresenter devicePresenter = this.presenter;
        ApiClient.Holder.INSTANCE.api.onLoadDeviceInfo(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new app.payment.presenter.DeviceDismissObserver(devicePresenter));
    }

    /**
     * Cancels the timer by its key. onPause, onStop and onDestroy all call this, so the task is
     * stopped whenever the screen leaves the foreground.
     */
    public final void stopStatusTimer() {
        TimerManager.getInstance().cancelTimer("action_timer_maintain");
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_maintain_1024x768;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.logMessage("进入维护页面");
        // This registration is matched by the unregister in onDestroy. Without it EventBus would
        // keep a reference to the finished activity.
        EventBus.getDefault().register(this);
        initWindow();
        initPage();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        stopStatusTimer();
        DevicePresenter devicePresenter = this.presenter;
        if (devicePresenter != null) {
            // Clears the presenter's view reference so that it no longer points at this destroyed
            // activity.
            devicePresenter.view = null;
            this.presenter = null;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        stopStatusTimer();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Cancelling before scheduling means each resume starts with a single fresh timer under
        // this key.
        TimerManager.getInstance().cancelTimer("action_timer_maintain");
        TimerManager.getInstance().scheduleTimer("action_timer_maintain", 10000L, new TaskRouter(this, 9));
        checkDeviceStatus();
    }

    @Override
    public final void onStop() {
        super.onStop();
        stopStatusTimer();
    }

    @Override
    public final void releaseResources() {
    }

    /**
     * Creates the presenter that checkDeviceStatus and queryDeviceInfo use. Until this runs,
     * checkDeviceStatus sends nothing.
     */
    @Override
    public final void setupListeners() {
        this.presenter = new DevicePresenter(this);
    }

    @Override
    public final void setupViews() {
        // Clears the cached goods info, makes sure a TaskPool instance exists before its static
        // executor is used, and then queues a task on that executor.
        AppLanguage.deviceInfo = null;
        if (TaskPool.instance == null) {
            TaskPool.instance = new TaskPool();
        }
        TaskPool.executor.execute(new k_2(this, 8));
    }

    /**
     * Acts only while the screen is resumed, and only on events of type 61696 that carry a
     * non-null message. Message 4207 returns to the main page. For any other message the stored
     * command decides, not the message: 4210 or 4211 opens the disabled page, and any other value
     * leaves the screen as it is.
     */
    @Subscribe
    public void onMessage(QueryEvent queryEvent) {
        String message;
        if (!this.resumed || queryEvent.getMsgType() != 61696 || (message = queryEvent.getMessage()) == null) {
            return;
        }
        AppLog.logMessage("维护页收到远程指令, status->" + message + ", cmd->" + AppPrefs.getCommand() + ", available->" + AppPrefs.getAvailable());
        if ("4207".equals(message)) {
            AppLog.logMessage("维护页收到正常指令");
            ActivityManager.getInstance().openMain(this);
            ActivityStack.flow.finish(this);
            return;
        }
        String command = AppPrefs.getCommand();
        if ("4210".equals(command) || "4211".equals(command)) {
            AppLog.logMessage("维护页收到停用指令, cmd->" + command);
            ActivityManager.getInstance().openDisabled(this);
            ActivityStack.flow.finish(this);
        }
    }

    public final void onRegisterCancel() {
    }

    /**
     * Clears the in-flight flag so that the next check can run. Only error 5006 leads to an
     * action: it opens registration, finishes this screen and wipes the stored device info and
     * account.
     */
    @Override
    public final void onRegisterDeviceFail(int errorCode, String exMsg) {
        this.deviceChecking = false;
        AppLog.logMessage("维护页设备状态检测失败  error->" + errorCode + ", mExMsg->" + exMsg);
        if (errorCode == 5006) {
            AppLog.logMessage("设备已失效，进入注册页面");
            ActivityManager.getInstance().openRegister(this);
            ActivityStack.flow.finish(this);
            AppPrefs.clearDeviceInfo();
            AppPrefs.clearAccount();
        }
    }

    @Override
    public final void onRegisterDeviceSuccess(PadDeviceBean padEntityBean) {
        this.deviceChecking = false;
        AppLog.logMessage("维护页设备状态检测通过, equipmentId->" + (padEntityBean != null && padEntityBean.getData() != null ? padEntityBean.getData().getEquipmentId() : null));
    }

    @Override
    public final void onPaymentCurrencyFail(int errorCode, String exMsg) {
        AppLog.logMessage("获取货币失败  error->" + errorCode + ", mExMsg->" + exMsg);
    }

    @Override
    public final void onPaymentCurrencyLoaded(PaymentCurrencyBean paymentCurrencyBean) {
        AppLog.logMessage("获取货币成功 " + paymentCurrencyBean);
        AppLanguage.currencyName = null;
        AppLanguage.currencyData = null;
        if (paymentCurrencyBean != null && paymentCurrencyBean.getData() != null) {
            PaymentCurrencyBean.PaymentCurrencyData data = paymentCurrencyBean.getData();
            if (TextUtils.isEmpty(data.getCurrencyName())) {
                return;
            }
            AppLanguage.currencyData = data;
            AppLanguage.currencyName = data.getCurrencyName();
        }
    }

    @Override
    public final void onDeviceInfoFail(int errorCode, String exMsg) {
        AppLog.logMessage("获取商品信息失败  error->" + errorCode + ", mExMsg->" + exMsg);
        this.loadStatus = 2;
    }

    @Override
    public final void onDeviceInfoLoaded(DeviceInfoBean deviceInfoBean) {
        // loadStatus becomes 1 even when the bean is null. In that case deviceInfo keeps whatever
        // value it had before.
        this.loadStatus = 1;
        if (deviceInfoBean != null) {
            AppLanguage.deviceInfo = deviceInfoBean;
        }
    }

    @Override
    public final void onPayWayFail(int errorCode, String exMsg) {
        AppLog.logMessage("onLoadPaymentWayFail, error:" + errorCode + ", msg:" + exMsg);
        // Both payment-way callbacks clear the shared list first, so it holds either the latest
        // non-empty result or nothing.
        AppLanguage.paymentWays.clear();
    }

    @Override
    public final void onPayWayLoaded(PaymentPayWayBean paymentPayWayBean) {
        AppLog.logMessage("onLoadPaymentWaySuccess 1");
        AppLanguage.paymentWays.clear();
        if (paymentPayWayBean != null && paymentPayWayBean.getData() != null && !paymentPayWayBean.getData().isEmpty()) {
            AppLog.logMessage("onLoadPaymentWaySuccess 2");
            AppLanguage.paymentWays.addAll(paymentPayWayBean.getData());
        }
    }
}
