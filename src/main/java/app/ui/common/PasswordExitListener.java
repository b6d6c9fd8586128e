/*
 * Handles the confirm button of the exit-password dialog. It cancels the pending countdown, then
 * compares the trimmed input with the configured exit password. On a match it marks the
 * application as exiting, stores the exit time in the ztl_keep_alive preferences and stops the
 * foreground keep-alive. ZTL devices then release the home role and schedule a relaunch after 180
 * s. Other devices clear the ZtlManager launcher, re-enable packages over the shell, try to make
 * the app's welcome activity the chosen HOME, and start HOME only if it no longer resolves to this
 * app. Both paths end with showLoading and two scheduled exit tasks.
 */
package app.ui.common;

import SolviLin.ZtlManager;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.widget.EditText;

import app.core.ForegroundKeepAlive;
import app.core.OrderConfigHolder;
import app.platform.ZtlEnv;
import app.helpers.AppLog;
import app.helpers.TimerManager;
import app.mdb.serial.MdbSerialTask;
import app.serial3.SerialMonitorTask;

import com.auto.dh_pad.base.BaseApplication;
import com.auto.dh_pad.ui.base.BaseActivity;

import java.lang.reflect.Method;

/**
 * DialogInterface.OnClickListener：停掉传入的 CountDownTimer[0]（若非 null）后，
 * 校验 passwordInput 输入。
 * 密码正确 → 设置退出标志、记录退出时间、停止保活、解除桌面（ZTL 设备安排 180s 后拉起，
 * 非 ZTL 设备临时恢复系统 Launcher）、showLoading，并安排退出任务；
 * 密码错误 → showToast("密码错误")。
 */
public final class PasswordExitListener implements DialogInterface.OnClickListener {

    public final BaseActivity activity;
    /**
     * This is a single-slot array read at click time, so a timer stored after this listener is
     * created is still cancelled. A null slot is skipped.
     */
    public final CountDownTimer[] timers;
    public final EditText passwordInput;

    public PasswordExitListener(BaseActivity activity, CountDownTimer[] timerControl, EditText passwordInput) {
        this.activity = activity;
        this.timers = timerControl;
        this.passwordInput = passwordInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (timers[0] != null) {
            // The countdown is cancelled before the check, so it cannot fire after the user has
            // answered, whether the password turns out right or wrong.
            timers[0].cancel();
        }
        // Null text is treated as empty. Trimming lets input with leading or trailing spaces still
        // match.
        String input = passwordInput.getText() == null ? "" : passwordInput.getText().toString().trim();
        // The equals call is made on the input, so a null configured password simply never matches
        // instead of throwing.
        if (input.equals(OrderConfigHolder.getConfig().getExitPassword())) {
            AppLog.logMessage("密码正确，退出应用");
            BaseApplication.exiting = true;
            BaseApplication.homeSetupRunning = false;
            // 记录密码退出的时间点，供保活逻辑判断宽限期
            try {
                Context context = BaseApplication.currentApp;
                if (context != null) {
                    // Mode 0 is MODE_PRIVATE. apply() writes asynchronously, so the catch only
                    // covers errors raised while getting or editing the preferences.
                    context.getSharedPreferences("ztl_keep_alive", 0).edit()
                            .putLong("password_exit_at_ms", System.currentTimeMillis()).apply();
                }
            } catch (Exception e) {
                AppLog.logMessage("markPasswordExiting persist fail: " + e.getMessage());
            }
            // The 180 s grace period logged here is the same delay passed to
            // scheduleRelaunchAfterExit on the ZTL path.
            AppLog.logMessage("markPasswordExiting, grace=180s");
            // Keep-alive is stopped before the home role is released on either branch.
            ForegroundKeepAlive.getInstance().stop();
            if (ZtlEnv.ztlSupported) {
                BaseApplication.releaseZtlHome(activity);
                BaseApplication.scheduleRelaunchAfterExit(activity, 180);
                AppLog.logMessage("退出应用-> ZTL 已解除桌面，已安排 180s 后拉起");
            } else {
                Context applicationContext = activity.getApplicationContext();
                try {
                    ZtlManager.getInstance().setContext(applicationContext);
                    // Passing null for both arguments clears the ZtlManager launcher. A failure is
                    // only logged, and the shell steps below still run.
                    ZtlManager.getInstance().setLauncher(null, null);
                    AppLog.logMessage("clearDefaultHome-> setLauncher(null,null) done");
                } catch (Exception e) {
                    AppLog.logMessage("clearDefaultHome-> setLauncher fail: " + e.getMessage());
                }
                // With a null application context, every HOME step is skipped and only the final
                // log line runs.
                if (applicationContext != null) {
                    Context appContext = applicationContext.getApplicationContext();
                    String packageName = appContext.getPackageName();
                    String welcomeClass = packageName + ".ui.activity.WelcomeActivity";
                    // For a package a.b, welcomeClass is a.b.ui.activity.WelcomeActivity. The
                    // substring after length+1 is ui.activity.WelcomeActivity, which gives the
                    // short form a.b/.ui.activity.WelcomeActivity.
                    String shortComponent = packageName + "/." + welcomeClass.substring(packageName.length() + 1);
                    // Each package is enabled with both the global command and the user-0 form.
                    BaseApplication.runShellCommand("pm enable com.android.launcher3");
                    BaseApplication.runShellCommand("pm enable-user --user 0 com.android.launcher3");
                    BaseApplication.runShellCommand("pm enable com.qzheng.qzserviceapp");
                    BaseApplication.runShellCommand("pm enable-user --user 0 com.qzheng.qzserviceapp");
                    // 通过隐藏 API 把本 App 的欢迎页记为上次选择的 HOME
                    try {
                        Intent intent = new Intent("android.intent.action.MAIN");
                        intent.addCategory("android.intent.category.HOME");
                        intent.addCategory("android.intent.category.DEFAULT");
                        IntentFilter filter = new IntentFilter("android.intent.action.MAIN");
                        filter.addCategory("android.intent.category.HOME");
                        filter.addCategory("android.intent.category.DEFAULT");
                        ComponentName name = new ComponentName(packageName, welcomeClass);
                        PackageManager packageManager = appContext.getPackageManager();
                        Class<PackageManager> managerClass = PackageManager.class;
                        Class[] parameterTypes = new Class[6];
                        parameterTypes[0] = Intent.class;
                        parameterTypes[1] = String.class;
                        Class intType = parameterTypes[2] = int.class;
                        parameterTypes[3] = IntentFilter.class;
                        parameterTypes[4] = intType;
                        parameterTypes[5] = ComponentName.class;
                        // setLastChosenActivity is not part of the public SDK, so it is looked up
                        // by reflection. Any lookup or invoke failure is logged, and the
                        // set-home-activity shell command below still runs.
                        Method method = managerClass.getMethod("setLastChosenActivity", parameterTypes);
                        method.setAccessible(true);
                        method.invoke(packageManager, intent,
                                intent.resolveTypeIfNeeded(appContext.getContentResolver()), 65536, filter,
                                1048576, name);
                        AppLog.logMessage("showHomeChooser-> setLastChosenActivity done: " + name.flattenToShortString());
                    } catch (Exception e) {
                        AppLog.logMessage("showHomeChooser-> setLastChosenActivity fail: " + e.getMessage());
                    }
                    // This command runs whether or not the reflective call succeeded.
                    BaseApplication.runShellCommand("cmd package set-home-activity " + shortComponent);
                    String resolvedHome = BaseApplication.runShellCommand("cmd package resolve-activity --brief -a android.intent.action.MAIN -c android.intent.category.HOME");
                    AppLog.logMessage("showHomeChooser-> resolve HOME ->" + resolvedHome + ", setSelf=true");
                    // If HOME still resolves to this app, starting HOME would just reopen it, so
                    // the start is skipped.
                    if (BaseApplication.isHomeResolvedTo(resolvedHome, packageName)) {
                        AppLog.logMessage("showHomeChooser-> skip start HOME, 仍解析到本 App，避免立刻被拉起");
                    } else {
                        try {
                            Intent intent = new Intent("android.intent.action.MAIN");
                            intent.addCategory("android.intent.category.HOME");
                            // 268435456 is FLAG_ACTIVITY_NEW_TASK, which startActivity needs when
                            // called from an application context rather than an Activity.
                            intent.addFlags(268435456);
                            appContext.startActivity(intent);
                            AppLog.logMessage("showHomeChooser-> start HOME, prefer " + shortComponent);
                        } catch (Exception e) {
                            AppLog.logMessage("showHomeChooser-> start HOME fail: " + e.getMessage());
                        }
                    }
                }
                AppLog.logMessage("退出应用-> 非ZTL 已临时解除 Launcher，不调用 keepActivity");
            }
            // Both device paths meet here.
            activity.showLoading();
            // Two tasks are scheduled under the names clickExit and clickExitKill, with 500 and
            // 1000 passed as their timing.
            TimerManager.getInstance().scheduleUntilDone("clickExit", 500, SerialMonitorTask.other);
            TimerManager.getInstance().scheduleUntilDone("clickExitKill", 1000, MdbSerialTask.EXIT_TASK);
        } else {
            AppLog.logMessage("密码错误");
            // A wrong password only shows a toast. Because the countdown was already cancelled, no
            // timeout follows a failed try.
            activity.showToast("密码错误");
        }
    }
}
