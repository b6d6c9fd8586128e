/*
 * Main ordering screen. On resume it checks that the device is enabled and that pay ways and
 * currency are loaded; if not, it routes to the maintenance or welcome page and finishes.
 * Registration and device-info requests run through ApiClient on an io thread and come back on the
 * main thread to observers built from the presenter. Named TimerManager timers drive alarm checks,
 * lazy loading, connection checks and the idle advertisement, and pause, stop and destroy cancel
 * them. EventBus events feed the temperature gauges and device-event tasks.
 */
package com.auto.dh_pad.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.auto.dh_pad.R;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.auto.dh_pad.ui.base.BaseActivity;
import com.auto.dh_pad.ui.widget.ArcProgressBar;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.stx.xhb.xbanner.XBanner;

import adapter.BannerAdapter;

import app.net.ApiClient;

import app.bean2.DeviceInfoBean;
import app.bean2.PadDeviceBean;

import app.config.AppLanguage;

import app.view.CategoryView;

import app.startup.ByteUtils;
import app.core.OrderConfigHolder;
import app.core.QrConfigHolder;
import app.core.ForegroundKeepAlive;
import app.core.UsbPortScanner;

import app.view.PaySelectDialog;
import app.view.PayWayPicker;

import app.event.QueryCodeEvent;
import app.event.QueryEvent;

import app.dialog.AcmAlarmDialog;
import app.dialog.AcmResetDialog;
import app.dialog.DeviceCleanseDialog;

import app.ui.ActionClickListener;
import app.ui.CategoryBannerCallback;
import app.ui.CategoryClickListener;
import app.ui.CategoryDialogClickListener;
import app.ui.CategoryTaskCallback;
import app.ui.CategoryTaskListener;

import message.RemoteOrderQrConfig;

import navigation.ActivityManager;
import navigation.ActivityStack;

import java.util.ArrayList;
import java.util.HashMap;

import payload.RegisterBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.payment.presenter.CategoryViewHolder;
import app.payment.presenter.CategoryDataObserver;
import app.payment.presenter.CategoryLoginObserver;

import recycler.OrderAdapter;

import app.production.SerialManager;

import app.logupload.DeviceEventTask;

import app.helpers.AppLog;
import app.helpers.AppPrefs;
import app.helpers.PlaybackUtils;
import app.helpers.SharedPrefs;
import app.helpers.TimerManager;

public class CategoryActivity extends BaseActivity implements CategoryView {

    @BindView(R.id.arcProgressBarPot)
    public ArcProgressBar mArcProgressBarPot;
    @BindView(R.id.arcProgressBarCake)
    public ArcProgressBar mArcProgressBarCake;
    @BindView(R.id.rv_commodities)
    public RecyclerView mRvCommodities;
    @BindView(R.id.tv_amount)
    public TextView mTvAmount;
    @BindView(R.id.tv_product_name)
    public TextView mTvProductName;
    @BindView(R.id.btn_Pay)
    public Button mBtnPay;
    @BindView(R.id.xbanner)
    public XBanner mXBanner;
    @BindView(R.id.relative_layout)
    public RelativeLayout mAdvertisementRl;
    @BindView(R.id.btn_start_food)
    public Button mBtnStartFood;
    @BindView(R.id.btn_chinese)
    public Button mBtnChinese;
    @BindView(R.id.btn_english)
    public Button mBtnEnglish;

    @BindView(R.id.img_wares)
    public ImageView img_wares;
    @BindView(R.id.img_pic)
    public ImageView img_pic;

    @BindView(R.id.layout_remote_order_entry)
    public LinearLayout mLayoutRemoteOrderEntry;
    @BindView(R.id.tv_remote_order_title)
    public TextView mTvRemoteOrderTitle;
    @BindView(R.id.tv_remote_order_sub_title)
    public TextView mTvRemoteOrderSubTitle;
    @BindView(R.id.linear_temperature)
    public LinearLayout mLinearTemperature;
    @BindView(R.id.tv_temperature)
    public TextView mTvTemperature;
    /**
     * The remote-order dialog views are not set by the view binder, so they stay null until
     * assigned, and every use below checks for null first.
     */
    public ImageView remoteOrderQrImage;
    public TextView remoteOrderDialogTitle;
    public TextView remoteOrderDialogDesc;
    public TextView remoteOrderQrHint;
    public TextView autoCloseText;
    public Dialog remoteOrderQrDialog;

    public static final int INVALID_CODE = 0;


    public ArrayList commodities = new ArrayList<>();
    public BannerAdapter commodityAdapter;
    public OrderAdapter orderAdapter;
    public CategoryViewHolder presenter;
    /**
     * Backs the horizontal recycler through orderAdapter; the list object is final so the adapter
     * keeps seeing the same instance.
     */
    public final ArrayList<DeviceInfoBean.DeviceRow> orderItems = new ArrayList<>();

    public DeviceCleanseDialog deviceCleanseDialogFragment; //设备清洗
    public AcmResetDialog deviceResetDialogFragment;
    public PayWayPicker registerDialog;
    public PaySelectDialog loadingDialog2;
    public boolean dataLoaded = false;
    public AcmAlarmDialog alarmDialogFragment; //报警弹框

    public int pendingCount = 0;
    public long lastTickTime = -1;
    public long lastTouchTime = 0;

    @Override
    public void setupViews() {

        setupVersionClick();

        setVersionText();

        showLoading2();

    }

    /**
     * Catches and logs any failure so the teardown sequences in onDestroy and onStop go on to the
     * next dialog; the reference is cleared so a later call does nothing.
     */
    public void dismissDeviceCleanseDialog() {
        try {
            AppLog.debug("dismissDeviceCleanseDialog  " + deviceCleanseDialogFragment);
            if (deviceCleanseDialogFragment != null) {
                deviceCleanseDialogFragment.dismissSafely();
                deviceCleanseDialogFragment = null;
            }
        } catch (Exception e) {
            AppLog.logMessage("dismissDeviceCleanseDialog Error-> " + e.getMessage());
            AppLog.logException(e);
        }
    }

    /**
     * Unlike the cleanse and reset helpers, this keeps the reference, so isAlarmDialogShowing and
     * isAnyDialogShowing still check the dismissed fragment's dialog.
     */
    public void dismissAlarmDialog() {
        try {
            AppLog.debug("dismissAlarmDialogFragment  " + alarmDialogFragment);
            if (alarmDialogFragment != null) {
                alarmDialogFragment.dismissSafely();
            }
        } catch (Exception e) {
            AppLog.logMessage("dismissAlarmDialogFragment Error-> " + e.getMessage());
            AppLog.logException(e);
        }
    }

    /**
     * Despite its name, this configures the screen: the cute-style image, the language button
     * colours, the click listeners, the connection-check timer and the order recycler.
     */
    @Override
    public void releaseResources() {

        if (!OrderConfigHolder.isCuteStyle()) { //⚠️只有Cute模式才显示
            img_pic.setVisibility(View.GONE);
        }

        // Defaults to "zh"; any stored value containing "en" highlights the English button, and
        // every other value highlights Chinese.
        String language = SharedPrefs.getPref("current_language", "zh");
        if (language.contains("en")) {
            mBtnChinese.setTextColor(getColor(R.color.color_ADADAD));
            mBtnEnglish.setTextColor(getColor(R.color.color_012BAF));
        } else {
            mBtnChinese.setTextColor(getColor(R.color.color_012BAF));
            mBtnEnglish.setTextColor(getColor(R.color.color_ADADAD));
        }

        // The callback classes are shared across several widgets and told apart by their integer
        // argument, so the same class with 0 and 1 gives different click handlers.
        mLinearTemperature.setOnClickListener(new CategoryDialogClickListener(this, 0));

        TimerManager.getInstance().startTimer("checkDeviceConnectState",   60000, new CategoryBannerCallback(this,2));

        mXBanner.setOnItemClickListener(new CategoryBannerCallback(this,1));

        mBtnStartFood.setOnClickListener(new CategoryClickListener(this, 0));

        // The commodity adapter is created, but the recycler is given orderAdapter, which shows
        // orderItems.
        commodityAdapter = new BannerAdapter(commodities);
        mRvCommodities.setLayoutManager(new LinearLayoutManager(CategoryActivity.this, LinearLayoutManager.HORIZONTAL, false));
        orderAdapter = new OrderAdapter(orderItems);
        mRvCommodities.setAdapter(orderAdapter);
        orderAdapter.itemListener = new CategoryTaskListener(this);

        //中文
        mBtnChinese.setOnClickListener(new CategoryDialogClickListener(this, 1));
        //英文
        mBtnEnglish.setOnClickListener(new ActionClickListener(this, 0));

        // Remote Order Entry click
        mLayoutRemoteOrderEntry.setOnClickListener(new CategoryClickListener(this, 1));
    }

    @Override
    public void setupListeners() {
        // The presenter must exist before loadDeviceInfo or registerDevice run, because both pass
        // it to their observers and loadDeviceInfo reads presenter.view.
        presenter = new CategoryViewHolder(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.logMessage("onCreate-> Category");

        // Registration here is paired with the unregister in onDestroy, so both EventBus onMessage
        // handlers live for the whole activity lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        AppLog.logMessage("onStart-> Category");
    }

    @Override
    public void onDestroy() {
        AppLog.logMessage("onDestroy-> Category");
        // Detaches the presenter from this activity before dropping it, then tears down timers and
        // all dialogs before the base class is destroyed.
        if (presenter != null) {
            presenter.view = null;
            presenter = null;
        }
        cancelTimers();
        dismissDeviceResetDialog();
        dismissDeviceCleanseDialog();
        dismissAlarmDialog();
        dismissRemoteOrderQrDialog();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        AppLog.logMessage("onPause-> Category");
        // Stops the connection check and the advertisement timer and hides the banner, so the next
        // onResume restarts them from a clean state.
        cancelTimers();
        pauseWork();
        TimerManager.getInstance().cancelTimer("checkDeviceConnectState");
        TimerManager.getInstance().cancelTimer("Main_Advertisement");
        dismissRemoteOrderQrDialog();
        setAdvertisementVisible(false);
        super.onPause();
    }

    @Override
    public void onStop() {
        AppLog.logMessage("onStop-> Category");
        cancelTimers();
        dismissDeviceResetDialog();
        dismissDeviceCleanseDialog();
        dismissAlarmDialog();
        TimerManager.getInstance().cancelTimer("Main_Advertisement");
        // Stops the foreground keep-alive while the screen is no longer visible.
        ForegroundKeepAlive.getInstance().stop();
        super.onStop();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cateory_1024x768;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.logMessage("onResume-> Category");

        // The disabled check comes first, so a disabled device never reaches the readiness check
        // or the timers below.
        if (!AppPrefs.isDeviceEnabled()) {
            AppLog.logMessage("Category ->>> 设备处于维护/禁用状态，进入维护页");
            ActivityManager.getInstance().openMaintenancePage(this);
            return;
        }

        // Ordering needs all three: at least one pay way, currency data, and a non-empty currency
        // name. For example, an empty currency name sends the screen back to Welcome even when pay
        // ways exist.
        boolean orderReady = !AppLanguage.payWays.isEmpty()
                && AppLanguage.currencyData != null
                && !TextUtils.isEmpty(AppLanguage.currencyName);
        if (!orderReady) {
            AppLog.logMessage("Category ->>> 支付方式/货币未就绪，返回 Welcome 重新拉取, payWayEmpty="
                    + AppLanguage.payWays.isEmpty() + ", currencyNull=" + (AppLanguage.currencyData == null)
                    + ", currency=" + AppLanguage.currencyName);
            ActivityManager.getInstance().openWelcome(this);
            ActivityStack.ActivityFlow.finish(this);
            return;
        }

        // Order matters: the timers are scheduled only after both early returns, so a redirected
        // screen starts none of them.
        TimerManager.getInstance().scheduleUntilDone("checkAlarm", 1000, new CategoryBannerCallback(this,0));

        TimerManager.getInstance().scheduleUntilDone("lazyLoadData", 300, new CategoryTaskCallback(this, 0));

        startAdvertisementTimer();

        setAdvertisementVisible(false);

        updateRemoteOrderEntry(QrConfigHolder.INSTANCE.getConfig());
    }

    /**
     * Cancels any pending timer of the same name before scheduling, so each call restarts the
     * 30000 advertisement delay instead of leaving an earlier countdown running.
     */
    public void startAdvertisementTimer() {
        TimerManager.getInstance().cancelTimer("Main_Advertisement");
        TimerManager.getInstance().scheduleUntilDone("Main_Advertisement", 30000, new CategoryTaskListener(this));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Debounces touches to one timer reset per 2 seconds. With a touch at uptime 10000, a
        // touch at 11500 is intercepted and a touch at 12100 resets the timer. The event always
        // reaches super either way.
        boolean intercepted = false;
        // The lock makes reading and writing lastTouchTime a single step.
        synchronized (this) {
            long now = SystemClock.uptimeMillis();
            //2s 内不连续执行
            if (now - lastTouchTime < 2_000) {
                intercepted = true;
            } else {
                lastTouchTime = now;
            }
        }
        if (!intercepted) {
            startAdvertisementTimer();
            setAdvertisementVisible(false);
        }
        return super.onTouchEvent(event);
    }

    /**
     * The banner, its start button and their container are always shown or hidden together.
     */
    public void setAdvertisementVisible(boolean visible) {
        mXBanner.setVisibility(visible ? View.VISIBLE : View.GONE);
        mBtnStartFood.setVisibility(visible ? View.VISIBLE : View.GONE);
        mAdvertisementRl.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A null config falls back to the holder's current config. The entry shows only when a config
     * exists and the holder reports QR enabled; otherwise the entry is hidden and any open dialog
     * is closed.
     */
    public void updateRemoteOrderEntry(RemoteOrderQrConfig config) {
        if (mLayoutRemoteOrderEntry == null) {
            return;
        }

        if (config == null) {
            config = QrConfigHolder.INSTANCE.getConfig();
        }

        boolean enabled = config != null && QrConfigHolder.INSTANCE.isQrEnabled();
        mLayoutRemoteOrderEntry.setVisibility(enabled ? View.VISIBLE : View.GONE);

        if (!enabled) {
            dismissRemoteOrderQrDialog();
            return;
        }

        // Empty server titles fall back to the default string resources.
        mTvRemoteOrderTitle.setText(TextUtils.isEmpty(config.getTitle()) ? getString(R.string.remote_order_default_title) : config.getTitle());
        mTvRemoteOrderSubTitle.setText(TextUtils.isEmpty(config.getSubTitle()) ? getString(R.string.remote_order_default_sub_title) : config.getSubTitle());

        // An open dialog is refreshed with the new config, and its countdown text is reset to the
        // config's show time.
        if (remoteOrderQrDialog != null && remoteOrderQrDialog.isShowing()) {
            updateRemoteOrderDialog(config, getCountdownSeconds(config));
        }
    }

    public void updateRemoteOrderDialog(RemoteOrderQrConfig config, int countdownSeconds) {
        if (remoteOrderDialogTitle != null) {
            remoteOrderDialogTitle.setText(TextUtils.isEmpty(config.getPopTitle()) ? getString(R.string.remote_order_default_title) : config.getPopTitle());
        }
        if (remoteOrderDialogDesc != null) {
            // The description has no fallback, unlike the title and hint, so an empty sub-head
            // leaves the text empty.
            remoteOrderDialogDesc.setText(config.getSubHead());
        }
        if (remoteOrderQrHint != null) {
            remoteOrderQrHint.setText(TextUtils.isEmpty(config.getTips()) ? getString(R.string.remote_order_qr_hint) : config.getTips());
        }
        if (remoteOrderQrImage != null) {
            String qr = config.getQrCode();
            // The in-memory cache is skipped for each load, while the disk cache is used under
            // DiskCacheStrategy.ALL.
            Glide.with(this).load(qr).skipMemoryCache(true).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(remoteOrderQrImage);
        }
        updateAutoCloseText(countdownSeconds);
    }

    public void dismissRemoteOrderQrDialog() {
        // The countdown timer is cancelled even when the dialog is not showing; the dialog object
        // itself is kept for reuse.
        TimerManager.getInstance().cancelTimer("RemoteOrderQrTimer");
        if (remoteOrderQrDialog != null && remoteOrderQrDialog.isShowing()) {
            remoteOrderQrDialog.dismiss();
        }
    }

    /**
     * Uses the config's show time only when it is non-empty, numeric by ByteUtils.isNumeric and
     * positive. For example, "120" gives 120, while "0", "" or "abc" give the default of 60.
     */
    public int getCountdownSeconds(RemoteOrderQrConfig config) {
        if (!TextUtils.isEmpty(config.getShowTime()) && ByteUtils.isNumeric(config.getShowTime())) {
            int parsed = Integer.parseInt(config.getShowTime());
            if (parsed > 0) {
                return parsed;
            }
        }
        return 60;
    }

    public void updateAutoCloseText(int seconds) {
        if (autoCloseText != null) {
            // Clamps negative values, so a countdown at -3 displays 0.
            autoCloseText.setText(getString(R.string.remote_order_dialog_auto_close, Math.max(seconds, 0)));
        }
    }

    /**
     * Any failure to load commodities shows the error, switches to maintenance mode and closes
     * this screen.
     */
    public void onLoadCommoditiesFail(int error, String mExMsg) {
        AppLog.logMessage("获取商品信息失败  error->" + error + ", mExMsg->" + mExMsg);
        ToastUtils.showLong("error->" + error + ", mExMsg->" + mExMsg);
        ActivityManager.getInstance().openMaintenanceMode(this);
        //关闭当前页面
        ActivityStack.ActivityFlow.finish(this);
    }

    //获取设备信息
    public void loadDeviceInfo() {
        AppLog.debug("onLoadRegisterDeviceVerificationSuccess -> loadDataInfo ");
        // Clears the loaded flag and the shared device info before requesting, so nothing stale is
        // read while the request is in flight.
        dataLoaded = false;
        AppLanguage.deviceInfo = null;

        PadDeviceBean dh_padDeviceBean = UsbPortScanner.getInstance().getDeviceInfo();

        //判断dh_padDeviceBean 为空
        if (dh_padDeviceBean == null || dh_padDeviceBean.getData() == null) {
            String message = getString(R.string.service_data_fail_register_again);
            ToastUtils.showShort(message);
            AppLog.logMessage(message);
            ActivityManager.getInstance().openRegister(this);
            //关闭当前页面
            ActivityStack.ActivityFlow.finish(this);
            return;
        }

        // Requests page 1 of up to 20 rows for this equipment, sorted ascending by createTime.
        HashMap<String, Object> reqParam = new HashMap<>();
        reqParam.put("equipmentId", dh_padDeviceBean.getData().getEquipmentId()); //设备ID
        reqParam.put("isAsc", "asc");
        reqParam.put("orderByColumn", "createTime");
        reqParam.put("pageNum", 1);
        reqParam.put("pageSize", 20);
        ((CategoryActivity) presenter.view).showLoading2();
        ApiClient.Holder.INSTANCE.api.onLoadDeviceInfo(reqParam).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CategoryDataObserver(presenter));
    }

    //终端注册信息 - 注册
    public void registerDevice() {

        // 获取设备的MAC地址
        String mac = AppPrefs.getMac();
        String ip = AppPrefs.getIp();
        // 检查保存的MAC地址和IP地址是否为空
        if (!TextUtils.isEmpty(mac) && !TextUtils.isEmpty(ip)) {


            // The serial port blocks registration only when self-check is on; with self-check off,
            // a closed port still lets the request go ahead.
            boolean serialNotReady = !SerialManager.getInstance().serialOpened
                    && OrderConfigHolder.getConfig().isDeviceSelfCheck();

            if (serialNotReady) {
                AppLog.logMessage("串口未正常连接，进入维护模式");
                ActivityManager.getInstance().openMaintenanceMode(this);
                ActivityStack.ActivityFlow.finish(this);
                return;
            }

            ApiClient.Holder.INSTANCE.api.onRegisterDevice(new RegisterBody(mac, ip)).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new CategoryLoginObserver(presenter));
        } else {
            //切换页面
            ActivityManager.getInstance().openRegister(this);
            //关闭页面
            ActivityStack.ActivityFlow.finish(this);
        }

    }

    //终端注册信息 - 获取失败
    public void onRegisterDeviceFail(int code, String mExMsg) {
        String message = getString(R.string.device_register_data_fail);
        AppLog.logMessage(message+" - error -> " + code + ", mExMsg-> " + mExMsg);
        ToastUtils.showLong(message + "->" + code);

        // Only code 5006 wipes the stored registration and device info and returns to
        // registration; every other code goes to maintenance mode.
        if (code == 5006) {
            //切换页面
            ActivityManager.getInstance().openRegister(this);
            //关闭页面
            ActivityStack.ActivityFlow.finish(this);

            AppPrefs.clearRegisterInfo();
            AppPrefs.clearDeviceInfo();
        }else {
            ActivityManager.getInstance().openMaintenanceMode(this);
            //关闭当前页面
            ActivityStack.ActivityFlow.finish(this);
        }
    }

    /**
     * This handler already runs on the main thread, so runOnUiThread runs the task at once rather
     * than posting it. Kind 1 selects the task's behaviour.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(QueryEvent event){
        AppLog.debug("event->"+event);
        runOnUiThread(new DeviceEventTask(this,event,1));
    }



    public void dismissDeviceResetDialog() {

        try {
            AppLog.debug("hideDeviceReset  " + deviceResetDialogFragment);
            if (deviceResetDialogFragment != null) {
                deviceResetDialogFragment.dismissSafely();
                deviceResetDialogFragment = null;
            }
        } catch (Exception e) {
            AppLog.logMessage("hideDeviceReset Error-> " + e.getMessage());
            AppLog.logException(e);
        }
    }

    /**
     * Each && pair binds tighter than ||, so each dialog is checked as its own null-guarded group,
     * and any one showing makes the result true.
     */
    public boolean isAnyDialogShowing() {
        return
                loadingDialog2 != null && loadingDialog2.isShowing() ||
                        registerDialog != null && registerDialog.isShowing() ||
                        alarmDialogFragment != null && alarmDialogFragment.getDialog() != null && alarmDialogFragment.getDialog().isShowing() ||
                        deviceCleanseDialogFragment != null && deviceCleanseDialogFragment.getDialog() != null && deviceCleanseDialogFragment.getDialog().isShowing() ||
                        deviceResetDialogFragment != null && deviceResetDialogFragment.getDialog() != null && deviceResetDialogFragment.getDialog().isShowing() ||
                        remoteOrderQrDialog != null && remoteOrderQrDialog.isShowing();
    }

    public boolean isAlarmDialogShowing() {
        return alarmDialogFragment != null && alarmDialogFragment.getDialog() != null && alarmDialogFragment.getDialog().isShowing();
    }

    @Override
    public void hideLoading() {
        cancelTimers();
    }

    public void showLoading2() {
        if (!isAnyDialogShowing()) {
            AppLog.logMessage("有弹框显示，无法显示loading");
            showLoading();
        } else {
            AppLog.logMessage("显示loading");
        }
    }
    /**
     * With no thread mode set, EventBus calls this on the posting thread. Events that arrive while
     * the screen is not resumed are dropped.
     */
    @Subscribe
    public void onMessage(QueryCodeEvent event) {
        if(!resumed){
            return;
        }
        // Message type 61442 drives the pot gauge, 61443 the cake gauge and 61444 the temperature
        // text. The gauges scale the reading against AppLanguage.temperatureLimit and show the raw
        // value with a degree sign.
        if(event.getMsgType() == 61442){
            if(mArcProgressBarPot != null){
                int progress = PlaybackUtils.calculateProgress(event.getMessage(), AppLanguage.temperatureLimit);
                mArcProgressBarPot.setProgress(progress);
                mArcProgressBarPot.setProgressDesc(event.getMessage() + "°"); //设置进度条描述
            }
        }else if(event.getMsgType() == 61443){
            if(mArcProgressBarCake != null){
                int progress = PlaybackUtils.calculateProgress(event.getMessage(), AppLanguage.temperatureLimit);
                mArcProgressBarCake.setProgress(progress);
                mArcProgressBarCake.setProgressDesc(event.getMessage() + "°"); //设置进度条描述
            }
        } else if(event.getMsgType() == 61444){
            if(mTvTemperature != null){
                mTvTemperature.setText("" + event.getMessage());
            }
        }
    }

    /**
     * A failed advertisement fetch only hides the banner area; the screen stays usable.
     */
    public void onAdvertisementLoadFail(int error, String mExMsg) {
        //没有广告
        AppLog.logMessage("广告拉取失败->" + error + ": " + mExMsg);
        setAdvertisementVisible(false);
    }

    /**
     * Seconds left on the remote-order QR dialog; set when it opens, counted down by
     * ActionRouter kind 5 ("RemoteOrderQrTimer").
     */
    public int remoteOrderQrSeconds;
}
