/*
 * Runs the start-up splash. It starts a version check, makes this app or the system the home
 * launcher, plays a 5 s fade-in and then moves to the next screen once both the splash and the
 * update result are in. Three triggers call tryEnterNext: the 5 s splash timeout, the sticky
 * update event in onMessage and a 10 s forced fallback. The shared flags splashWaiting,
 * updateStatus and navigated decide which trigger proceeds, and navigated lets only the first one
 * act. Each pass first checks the password-exit grace window, which may hand control back to the
 * system launcher and close the task.
 */
package com.auto.dh_pad.ui.activity;

import SolviLin.ZtlManager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.auto.dh_pad.R;
import com.auto.dh_pad.base.BaseApplication;
import com.auto.dh_pad.ui.base.BaseActivity;
import com.blankj.utilcode.util.ToastUtils;

import app.contract.WelcomeView;
import app.core.OrderConfigHolder;
import app.core.UsbPortScanner;
import app.bean2.PadDeviceBean;
import app.event.QueryCodeEvent;
import app.helpers.AppLog;
import app.helpers.AppPrefs;
import app.helpers.TimerManager;
import app.mdb.serial.MdbSerialTask;
import app.payment.presenter.WelcomePresenter;
import app.platform.ZtlEnv;
import app.ui.WelcomeAnimationListener;
import app.update.UpdateCallback;
import app.update.UpdateChecker;
import app.update.UpdateParser;
import navigation.ActivityStack;
import navigation.ActivityManager;
import app.config.AppLanguage;
import app.json.JsonUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import payload.RegisterBody;

import xupdate.UpdateManager;

public class WelcomeActivity extends BaseActivity implements WelcomeView {

    @BindView(R.id.image)
    public ImageView mImage;
    @BindView(R.id.img_bottom)
    public ImageView mImageBottom;
    @BindView(R.id.tv_version)
    public TextView mTvVersion;
    /**
     * Created in setupListeners and detached in onDestroy. Callers check it for null, and a
     * missing presenter either skips the status query or counts as a disabled device.
     */
    public WelcomePresenter registerPresenter;

    @BindView(R.id.rl_welcome)
    public RelativeLayout mRlWelcome;

    /** Kind marker read by the dispatch classes. */
    public static final int DEFAULT_VALUE = 0;

    /** Start-up stage, read by the delayed start-up task. */
    public static int bootStage = 0;

    /**
     * 尚未收到 update 接口结果前，标记为 -1
     */
    public int updateStatus = -1;

    /**
     * 开屏动画定时器是否还在运行
     */
    public volatile boolean splashWaiting = false;

    /**
     * 开屏定时器是否已启动
     */
    public volatile boolean splashTimerStarted = false;

    /**
     * 是否已进入下一步，避免重复导航
     */
    public volatile boolean navigated = false;

    /**
     * 是否正在查询设备状态（维护状态检测阶段）
     */
    public volatile boolean deviceStatusChecking = false;

    /**
     * All delayed tasks are posted on this main-looper handler, so they run on the UI thread. They
     * are cancelled through the same Runnable references when navigating, when handing back to the
     * launcher, and in onDestroy.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 开屏倒计时结束任务
     */
    public final Runnable splashTimeoutTask = () -> {
        // Clearing the flag first lets tryEnterNext pass its splash gate. If the update result is
        // still missing, that later onMessage call proceeds instead, because it no longer sees
        // splashWaiting.
        splashWaiting = false;
        tryEnterNext("splashTimeout");
    };

    /**
     * 强制兜底任务，onResume 后 10s 触发
     */
    public final Runnable forceExitTask = () -> tryEnterNext("强制处理");

    /**
     * Starts the version check, whose result comes back later as a QueryCodeEvent. Then, unless
     * the grace check closes the page, it chooses how this app acts as the home launcher.
     */
    @Override
    public final void setupViews() {
        // 设置版本号
        mTvVersion.setText("52602211");
        AppLog.logMessage("checkUpdate");
        new UpdateManager.Builder(BaseApplication.currentApp)
                .setUrl(OrderConfigHolder.INSTANCE.getConfig().getBaseUrl() + "system/appVersion/queryVersion")
                .setChecker(new UpdateChecker())
                .setCallback(new UpdateCallback(this, this.getHostActivity()))
                .setParser(new UpdateParser())
                .debug(true)
                .build().start();
        // Launcher setup errors are only logged, so the splash flow carries on either way.
        try {
            // 密码退出宽限期内已交还系统桌面，不再设置桌面
            if (handlePasswordExitGrace("initZtl")) {
                // The page is already finishing here, so the launcher is not claimed again.
                return;
            }
            if (ZtlEnv.ztlSupported) {
                String packageName = getPackageName();
                AppLog.logMessage("Welcome, APP-> desktop->"
                        + ZtlManager.getInstance().getSystemProperty("persist.ztl.desktopName", "")
                        + ", packageName->" + packageName);
                BaseApplication.applyZtlHomeLauncher(WelcomeActivity.this, true);
            } else {
                // 不支持 ZTL：本 App 作为桌面并前台保活
                AppLog.logMessage("Welcome, 不支持ZTL，保持本 App 为桌面 + 前台保活");
                BaseApplication.applyZtlHomeLauncher(WelcomeActivity.this, false);
            }
        } catch (Exception e) {
            AppLog.logMessage("Welcome, Error->" + e.getMessage());
            AppLog.logException(e);
        }
    }

    @Override
    public final void releaseResources() {
    }

    /**
     * The presenter is built with this page as its view. It must exist before tryEnterNext runs
     * its device status query.
     */
    @Override
    public final void setupListeners() {
        registerPresenter = new WelcomePresenter(this);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_welcome_1024x768;
    }

    /**
     * A failed fetch does not block start-up: the page is removed from the manager and the flow
     * advances anyway.
     */
    @Override
    public final void onFetchCurrencyFail(int code, String message) {
        AppLog.logMessage("获取货币失败  error->" + code + ", mExMsg->" + message);
        ActivityManager.getInstance().removeActivity(WelcomeActivity.this);
        ActivityStack.ActivityFlow.advance(WelcomeActivity.this);
    }

    /**
     * Same exit as a currency failure, but the language cache is emptied first.
     */
    @Override
    public final void onLoadPaymentWayFail(int code, String message) {
        AppLog.logMessage("onLoadPaymentWayFail, error:" + code + ", msg:" + message);

        // 清空缓存数据
        AppLanguage.cache.clear();

        ActivityManager.getInstance().removeActivity(WelcomeActivity.this);
        ActivityStack.ActivityFlow.advance(WelcomeActivity.this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AppLog.logMessage("onCreate-> Welcome");
        super.onCreate(savedInstanceState);
        // Registering in onCreate means a sticky update event posted before this page existed is
        // delivered straight away on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onResume() {
        AppLog.logMessage("onResume-> Welcome");
        super.onResume();
        // When the grace check closes the page, no animation or timer is started.
        if (handlePasswordExitGrace("onResume")) {
            return;
        }
        if (mRlWelcome != null) {
            mRlWelcome.clearAnimation();
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
            alphaAnimation.setDuration(5000);
            alphaAnimation.setAnimationListener(new WelcomeAnimationListener(WelcomeActivity.this));
            mRlWelcome.startAnimation(alphaAnimation);

            // ★ 开屏定时器
            if (!splashTimerStarted && !navigated) {
                splashTimerStarted = true;
                splashWaiting = true;
                // Removing before posting keeps at most one pending copy of the task.
                mainHandler.removeCallbacks(splashTimeoutTask);
                mainHandler.postDelayed(splashTimeoutTask, 5000);
                AppLog.logMessage("Welcome 已启动开屏定时器 5000ms");
            }
        }

        // ★ 每次 onResume 都重新调度延迟初始化任务
        TimerManager.getInstance().cancelTimer("delayed_start_init");
        TimerManager.getInstance().scheduleRepeat("delayed_start_init", 1000L, MdbSerialTask.WELCOME_TASK);

        // ★ 启动强制兜底定时器：10s
        mainHandler.removeCallbacks(forceExitTask);
        mainHandler.postDelayed(forceExitTask, 10000);
        AppLog.logMessage("Welcome 已启动强制兜底定时器 10000ms");
    }

    /**
     * Stops the animation and the repeating task while the page is hidden. The splash and fallback
     * handler tasks stay posted.
     */
    @Override
    public final void onPause() {
        AppLog.logMessage("onPause-> Welcome");
        super.onPause();
        if (mRlWelcome != null) {
            mRlWelcome.clearAnimation();
        }
        TimerManager.getInstance().cancelTimer("delayed_start_init");
    }

    @Override
    public final void onStop() {
        AppLog.logMessage("onStop-> Welcome");
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        AppLog.logMessage("onDestroy-> Welcome");
        super.onDestroy();
        // 清理所有 handler 定时器
        mainHandler.removeCallbacks(splashTimeoutTask);
        mainHandler.removeCallbacks(forceExitTask);
        TimerManager.getInstance().cancelTimer("delayed_start_init");
        if (mRlWelcome != null) {
            mRlWelcome.clearAnimation();
        }
        splashWaiting = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Clears the presenter's view reference before dropping the presenter.
        if (registerPresenter != null) {
            registerPresenter.view = null;
            registerPresenter = null;
        }
    }

    /**
     * Sticky delivery on the main thread, so an update result posted before registration is still
     * received.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessage(QueryCodeEvent messageEvent) {
        switch (messageEvent.getMsgType()) {
            // Only this message type is handled. Example: status 2 arriving at 3 s is only stored,
            // and the 5 s splash timeout then proceeds; arriving at 6 s, it proceeds at once.
            case 63488:
                AppLog.logMessage("接收到消息：" + JsonUtils.toJson(messageEvent));
                int status = messageEvent.getMessage();
                updateStatus = status;

                // 开屏未结束时只记录更新结果，等待开屏定时器
                if (splashWaiting) {
                    AppLog.logMessage("开屏未结束，先记录更新结果，等待开屏定时器");
                    return;
                }

                // 开屏动画已结束，立即尝试进入下一步
                tryEnterNext("onMessage");
                break;
            default:
                break;
        }
    }

    /**
     * 密码退出宽限期内：用户从桌面图标主动打开时清除退出标记，
     * 否则交还系统桌面并关闭本页面。
     *
     * @return 已交还系统桌面并关闭页面时为 true
     */
    public final boolean handlePasswordExitGrace(String from) {
        if (ZtlEnv.ztlSupported && BaseApplication.isExitRelaunchGrace()) {
            Intent intent = getIntent();
            // A plain launcher-icon start (MAIN plus LAUNCHER, without HOME) counts as the user
            // opening the app, so the exit mark is cleared and start-up continues normally.
            if (intent != null && Intent.ACTION_MAIN.equals(intent.getAction())
                    && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && !intent.hasCategory(Intent.CATEGORY_HOME)) {
                AppLog.logMessage("Welcome[" + from + "] 宽限期内用户主动打开，清除退出标记");
                BaseApplication.clearPasswordExitMark();
                return false;
            }
            // The next step has already been taken, so the task is simply closed.
            if (navigated) {
                finishAffinity();
                return true;
            }
            Context context = BaseApplication.currentApp;
            // Stays at 180 s when there is no application context or no stored exit time (0).
            int remainSeconds = 180;
            if (context != null) {
                long exitAt = context.getSharedPreferences("ztl_keep_alive", 0).getLong("password_exit_at_ms", 0L);
                if (exitAt > 0L) {
                    long elapsed = System.currentTimeMillis() - exitAt;
                    remainSeconds = 2;
                    // Example: elapsed 60500 ms gives (119500+999)/1000 = 120 s, and elapsed
                    // 179500 ms gives 1, raised to 2. A negative elapsed time or one of 180 s or
                    // more leaves 2 s.
                    if (elapsed >= 0L && elapsed < 180000L) {
                        // 剩余毫秒向上取整为秒，至少 2s
                        remainSeconds = Math.max(2, (int) ((180000L - elapsed + 999L) / 1000L));
                    }
                }
            }
            AppLog.logMessage("Welcome[" + from + "] 密码退出宽限期内 remain=" + remainSeconds + "s，交还系统桌面");
            // Cancelling both tasks and setting navigated stops any later trigger from routing
            // onward while the page closes.
            mainHandler.removeCallbacks(splashTimeoutTask);
            mainHandler.removeCallbacks(forceExitTask);
            navigated = true;
            BaseApplication.releaseZtlHome(this);
            BaseApplication.scheduleRelaunchAfterExit(this, remainSeconds);
            finishAffinity();
            return true;
        }
        return false;
    }

    /**
     * 开屏结束且更新结果已到时，检查设备信息与注册状态后进入下一步。
     */
    public final void tryEnterNext(String reason) {
        AppLog.logMessage("tryEnterNext->>>" + reason
                + ", splashWaiting=" + splashWaiting
                + ", updateStatus=" + updateStatus
                + ", navigated=" + navigated);

        if (handlePasswordExitGrace("tryEnterNext:" + reason)) {
            return;
        }

        if (navigated) {
            return;
        }

        // 开屏未结束时，只有“强制处理”链路才能绕过等待
        boolean forceProceed = "强制处理".equals(reason);
        if (splashWaiting && !forceProceed) {
            AppLog.logMessage("tryEnterNext 开屏未结束，等待");
            return;
        }

        // 更新结果未到时，等待 onMessage
        boolean isSpecialUpdate = (updateStatus == -1);
        // Even the forced path stops here. Navigation then waits for onMessage to deliver a
        // status.
        if (isSpecialUpdate) {
            AppLog.logMessage("tryEnterNext 更新结果未到，等待");
            return;
        }

        boolean skipUpdate = false;
        // Statuses 1 and 6 stop start-up and leave navigated false. Every other value, including
        // ones not listed, moves on to routing.
        switch (updateStatus) {
            case 1:
                AppLog.logMessage(reason + ": 有更新内容");
                skipUpdate = true;
                break;
            case 2:
                AppLog.logMessage(reason + ": 无更新内容");
                break;
            case 3:
                AppLog.logMessage(reason + ": 更新接口报错");
                break;
            case 4:
                AppLog.logMessage(reason + ": 点击了忽略版本");
                break;
            case 5:
                AppLog.logMessage(reason + ": 检测到已忽略版本");
                break;
            case 6:
                AppLog.logMessage(reason + ": 后台更新");
                skipUpdate = true;
                break;
            case 7:
                AppLog.logMessage(reason + ": 人为点击了按钮");
                break;
            case 8:
                AppLog.logMessage(reason + ": 无网络");
                break;
        }

        // 有更新或后台更新时不继续进入下一步
        if (skipUpdate) {
            return;
        }

        // navigated is set before routing, so triggers that fire afterwards return early.
        navigated = true;
        splashWaiting = false;
        mainHandler.removeCallbacks(splashTimeoutTask);
        mainHandler.removeCallbacks(forceExitTask);
        // Without device data the page finishes and the flow advances, with no status query.
        PadDeviceBean deviceBean = UsbPortScanner.getInstance().getDeviceInfo();
        if (deviceBean == null || deviceBean.getData() == null) {
            // 设备信息未获取到
            ActivityManager.getInstance().finishActivity(this);
            ActivityStack.ActivityFlow.advance(this);
        } else if (AppPrefs.isRegistered()) {
            // 已注册：先从平台查询最新状态
            AppLog.logMessage("startPage.检查注册状态");
            String deviceId = AppPrefs.getDeviceNumber();
            String key = AppPrefs.getDeviceSecret();
            if (registerPresenter != null) {
                // The result comes back through the WelcomeView callbacks, such as
                // onDeviceDisabled or onDeviceRegisterFail.
                registerPresenter.queryDeviceStatus(new RegisterBody(deviceId, key));
            }
        } else {
            // 本地有停用记录：先确认平台是否已停用/注销
            AppLog.logMessage("本地记录有停用指令生效，先确认设备是否已注销");
            // This flag stops repeated triggers from sending a second query while one is pending.
            // onDeviceRegisterFail resets it.
            if (!deviceStatusChecking) {
                String deviceId = AppPrefs.getDeviceNumber();
                String key = AppPrefs.getDeviceSecret();
                if (registerPresenter != null && !TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(key)) {
                    deviceStatusChecking = true;
                    AppLog.logMessage("Welcome 发起维护状态设备状态检测 -> deviceNumber=" + deviceId);
                    registerPresenter.queryDeviceStatus(new RegisterBody(deviceId, key));
                } else {
                    AppLog.logMessage("设备信息为空，无法查询状态，按停用处理");
                    onDeviceDisabled();
                }
            }
        }
    }

    @Override
    public final void onDeviceDisabled() {
        AppLog.logMessage("平台禁用了设备");
        // The page is hidden rather than finished before the flow advances.
        ActivityManager.getInstance().hideActivity(this);
        ActivityStack.ActivityFlow.advance(this);
    }

    public final void onDeviceRegisterFail(int code, String message) {
        // A failure during the stage-two status check is handled silently. Code 5006 clears the
        // stored registration and status, then moves on; any other code is treated as a disabled
        // device.
        if (deviceStatusChecking) {
            deviceStatusChecking = false;
            AppLog.logMessage("维护状态设备状态检测失败  error->" + code + ", mExMsg->" + message);
            if (code == 5006) {
                // 平台已停用/注销：清除本地注册状态
                AppLog.logMessage("设备已被平台停用/注销，进入注册页面");
                AppPrefs.clearDeviceRegistration();
                AppPrefs.clearDeviceStatus();
                ActivityManager.getInstance().finishActivity(this);
                ActivityStack.ActivityFlow.advance(this);
            } else {
                onDeviceDisabled();
            }
            return;
        }

        String msg = getString(R.string.device_register_data_fail);
        AppLog.logMessage(msg + " - error -> " + code + ", mExMsg-> " + message);

        // Outside that check, the failure is shown to the user with its code.
        ToastUtils.showLong(msg + "->" + code);
        // 5006：设备已停用，清除注册信息
        if (code == 5006) {
            // Here the flow advances before the stored registration and status are cleared.
            ActivityManager.getInstance().finishActivity(WelcomeActivity.this);
            ActivityStack.ActivityFlow.advance(WelcomeActivity.this);
            AppPrefs.clearDeviceRegistration();
            AppPrefs.clearDeviceStatus();
        } else {
            ActivityManager.getInstance().removeActivity(WelcomeActivity.this);
            ActivityStack.ActivityFlow.advance(WelcomeActivity.this);
        }
    }
}
