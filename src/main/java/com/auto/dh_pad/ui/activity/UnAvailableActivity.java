/*
 * Shows the page for a disabled device and watches for it to come back or be revoked.
 * setupListeners creates the DevicePresenter that answers through the MaintainView callbacks, and
 * setupViews picks an image from the stored command. Each resume restarts a named timer and sends
 * one registration check; a QueryEvent with status 4207 leads back into the normal flow, while a
 * registration failure with code 5006 sends the device to registration and clears stored device
 * data. Pause, stop and destroy cancel the timer, and destroy also detaches the presenter.
 */
package com.auto.dh_pad.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import app.event.QueryEvent;
import app.bean2.DeviceInfoBean;
import app.bean2.PadDeviceBean;
import app.payment.presenter.DevicePresenter;
import app.ui.dispatch.ActionRunner;
import app.vending.PaymentPayWayBean;
import app.vending.PaymentCurrencyBean;
import payload.RegisterBody;

import app.view.MaintainView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.auto.dh_pad.R;
import com.auto.dh_pad.ui.base.BaseActivity;

import navigation.ActivityManager;
import navigation.ActivityStack;

import app.helpers.AppLog;
import app.helpers.AppPrefs;
import app.helpers.TimerManager;

/**
 * 禁用页面
 */
public class UnAvailableActivity extends BaseActivity implements MaintainView {

    @BindView(R.id.img_repose)
    public ImageView mImgRepose;

    @BindView(R.id.img_repose_chunjie)
    public ImageView mImgReposeChunJie;

    public DevicePresenter detector;
    /**
     * Set while a registration check is in flight, so checkDeviceStatus never sends overlapping
     * requests. Only onRegisterDeviceSuccess and onRegisterDeviceFail clear it. Volatile so writes from any
     * thread are seen by the next check.
     */
    public volatile boolean checking = false;
    public static final int DEFAULT_STATE2=0;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unregistered in onDestroy; in between, onMessage receives events but drops, not queues,
        // any that arrive while the inherited resumed flag is false.
        EventBus.getDefault().register(this);
        AppLog.logMessage("进入 禁用页面(Unavailable)");
        setupVersionClick();
        setVersionText();
    }

    @Override
    public final void setupListeners() {
        this.detector = new DevicePresenter(this);
    }

    @Override
    public final void releaseResources() {
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_maintain_1024x768;
    }

    @Override
    public final void setupViews() {
        String status = AppPrefs.getCommand();
            // The choice follows the stored command, not an event payload: "4210" shows the
            // ChunJie image, "4211" the other one, anything else hides both. The first two
            // branches leave the other image as it was. Both fields may be null because the
            // binding looks them up as optional views.
            if (TextUtils.equals(status,"4210")){
                if (mImgReposeChunJie != null) {
                    mImgReposeChunJie.setVisibility(View.VISIBLE);
                }
            }
            else if (TextUtils.equals(status,"4211")){
                if (mImgRepose != null) {
                    mImgRepose.setVisibility(View.VISIBLE);
                }
            }
            else {
                if (mImgRepose != null) {
                    mImgRepose.setVisibility(View.GONE);
                }
                if (mImgReposeChunJie != null) {
                    mImgReposeChunJie.setVisibility(View.GONE);
                }
            }
    }


    @Subscribe
    public void onMessage(QueryEvent queryEvent) {
        // 非Resumed状态，忽略事件
        if (!resumed) {
            return;
        }

        int type = queryEvent.getMsgType();
        switch (type) {
            case 61696:
                String status = queryEvent.getMessage();
                {

                    if (status == null) {
                        return;
                    }
                    AppLog.logMessage("禁用页收到远程指令, status->" + status + ", cmd->" + AppPrefs.getCommand() + ", available->" + AppPrefs.isAvailable());
                    // 远程命令，进入正常使用状态
                    if ("4207".equals(status)) {
                        AppLog.logMessage("禁用页收到恢复正常指令");
                        ActivityManager.getInstance().unregister(this);
                        ActivityStack.ActivityFlow.navigate(this);
                        break;
                    } else {
                        setupViews();
                    }
                }
        }
    }

    @Override
    public final void onDeviceInfoLoaded(DeviceInfoBean data) {

    }

    @Override
    public final void onPause() {
        super.onPause();
        cancelTimer();
    }

    @Override
    public final void onResume() {
        super.onResume();
        TimerManager.getInstance().cancelTimer("action_timer_unavailable");
        // The key is cancelled before being scheduled, so a repeated resume starts a fresh 10000
        // ms timer; cancelTimer cancels it again on pause, stop and destroy.
        TimerManager.getInstance().scheduleTimer("action_timer_unavailable", 10000L, new ActionRunner(this, 7));
        // 进入禁用页面，开启设备状态检测
        checkDeviceStatus();
    }

    /**
     * 设备状态检测
     */
    public final void checkDeviceStatus() {
        if (checking) {
            return;
        }
        String deviceNumber = AppPrefs.getDeviceNumber();
        String deviceId = AppPrefs.getDeviceId();
        // Returns without setting checking, so a later resume can try again once a presenter and
        // both ids exist.
        if (detector == null || TextUtils.isEmpty(deviceNumber) || TextUtils.isEmpty(deviceId)) {
            AppLog.logMessage("禁用页设备信息为空，跳过状态检测");
            return;
        }
        // Set before the request goes out, so another resume sends nothing until a callback clears
        // it.
        checking = true;
        AppLog.logMessage("禁用页发起设备状态检测 -> deviceNumber=" + deviceNumber);
        detector.registerDevice(new RegisterBody(deviceNumber, deviceId));
    }

    @Override
    public final void onStop() {
        super.onStop();
        cancelTimer();
    }

    @Override
    public final void onPayWayLoaded(PaymentPayWayBean data) {

    }

    @Override
    public final void onPaymentCurrencyLoaded(PaymentCurrencyBean data) {

    }

    @Override
    public final void onRegisterDeviceSuccess(PadDeviceBean data) {
        checking = false;
        AppLog.logMessage("禁用页设备状态检测通过, equipmentId->" + (data == null || data.getData() == null ? null : data.getData().getEquipmentId()));
    }

    @Override
    public final void onPaymentCurrencyFail(int errCode, String msg) {

    }

    @Override
    public final void onDeviceInfoFail(int errCode, String msg) {

    }

    @Override
    public final void onRegisterDeviceFail(int errCode, String msg) {
        checking = false;
        AppLog.logMessage("禁用页设备状态检测失败  error->" + errCode + ", mExMsg->" + msg);
        // 设备已失效，进入注册页面
        if (errCode == 5006) {
            AppLog.logMessage("设备已失效，进入注册页面");
            ActivityManager.getInstance().register(this);
            ActivityStack.ActivityFlow.navigate(this);
            AppPrefs.clearDeviceInfo();
            AppPrefs.clearStatus();
        }
    }

    @Override
    public final void onPayWayFail(int errCode, String msg) {

    }

    public final void onPayCancel() {
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        cancelTimer();
        if (detector != null) {
            // Clears the view the presenter was given in setupListeners, so it no longer refers to
            // this destroyed activity.
            detector.view = null;
            detector = null;
        }
    }

    public final void cancelTimer() {
        TimerManager.getInstance().cancelTimer("action_timer_unavailable");
    }


}
