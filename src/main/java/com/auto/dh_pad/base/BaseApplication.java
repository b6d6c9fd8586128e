/*
 * Application subclass whose onCreate wires crash handling, a network-disconnect reboot watchdog,
 * lifecycle callbacks, a WebSocket service, serial managers and update settings, and whose static
 * helpers claim or give up the device HOME role through ZtlManager calls and root shell commands.
 * applyZtlHomeLauncher applies key and keep-alive settings on the main thread and runs
 * forceDefaultHome on a background thread, while releaseZtlHome reverses this and starts another
 * launcher. The volatile exiting flag and a stored password-exit timestamp gate the claim:
 * isExitRelaunchGrace blocks it for 180 seconds after the mark, and clearPasswordExitMark resets
 * both. currentApp must be set, as onCreate does first, before the grace helpers can read
 * preferences.
 */
package com.auto.dh_pad.base;

import SolviLin.ZtlManager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import callbacks.CrashListener;

import app.serial3.EvreVexSerialManager;

import app.core.NetworkDisconnectReboot;
import app.core.OrderConfigHolder;
import app.core.ScreenRebootHelper;
import core.ScreenRebootLifecycleCallbacks;

import app.crash.AppContext;
import app.crash.CrashHandler;

import app.platform.ZtlEnv;

import app.helpers.AppLog;
import app.helpers.AppPrefs;
import app.helpers.CrashReporter;
import app.helpers.FileLogger;
import app.helpers.LocaleHelper;
import app.helpers.TimerManager;

import impl.DefaultImpl;

import player.DefaultPlayerCore;

import app.production.ProductionReporter;
import app.update.UpdateChecker;

import prompt.UpdatePrompt;

import com.auto.dh_pad.net.ws.WsService;
import com.blankj.utilcode.util.NetworkUtils;
import com.xuexiang.xupdate.R;

import serial.SerialManager;

import update.UpdateConfig;

import updateerror.ErrorMessages;

import updateswitch.UpdateSwitch;

import app.util2.CommonUtils;

import java.util.HashSet;
import java.util.List;

public class BaseApplication extends Application {

    /**
     * Assigned at the start of onCreate and null before that; while null, isExitRelaunchGrace can
     * only answer from the exiting flag, and clearPasswordExitMark only resets that flag.
     */
    public static BaseApplication currentApp;

    /**
     * Shared by the static helpers so that callers on any thread can hand UI-related ZtlManager
     * work to the main thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set before the ForceDefaultHome thread starts and cleared in that thread's finally block, so
     * repeated applyZtlHomeLauncher calls still rerun the quick UI steps but skip starting another
     * home-setup thread.
     */
    public static volatile boolean homeSetupRunning = false;

    /** 密码退出后的宽限期（毫秒），期间不抢占 Launcher */
    private static final long EXIT_RELAUNCH_GRACE_MS = 180000;

    /** 正在退出时为 true，此时不抢占 HOME */
    public static volatile boolean exiting = false;

    /**
     * Wraps the base context with the saved language, so resources resolved anywhere in the app,
     * including the update error strings built in initUpdate, follow that locale.
     */
    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.wrapContext(base, LocaleHelper.getSavedLanguage(base)));
    }

    /**
     * 设置本 App 为 ZTL 桌面：先在主线程处理界面相关设置，再在后台线程设置默认 HOME。
     */
    public static void applyZtlHomeLauncher(final Context context, final boolean isZtlHome) {
        // A null context makes the whole call a no-op; nothing is posted and no thread is started.
        if (context == null) {
            return;
        }
        // This check runs before clearPasswordExitMark, so a live grace period stays stored and
        // keeps blocking every later claim until it expires.
        if (isExitRelaunchGrace()) {
            AppLog.logMessage("applyZtlHomeLauncher skip, exit grace period");
            return;
        }
        // Claiming HOME ends any exit state: exiting is reset and the stored timestamp removed, so
        // the exiting checks inside forceDefaultHome pass afterwards.
        clearPasswordExitMark();
        try {
            final Context appContext = context.getApplicationContext();
            final String pkg = appContext.getPackageName();
            // Fully qualified entry activity; with package "com.auto.dh_pad" this is
            // "com.auto.dh_pad.ui.activity.WelcomeActivity", and forceDefaultHome relies on it
            // starting with the package plus a dot.
            final String cls = pkg + ".ui.activity.WelcomeActivity";

            // Always posted, even from the main thread, so it runs after the current message and
            // after keepUiFast when the caller is already on the main thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        SharedPreferences sp = appContext.getSharedPreferences("config", Context.MODE_PRIVATE);
                        boolean passwordEnabled = sp.getBoolean("is_have_password", false);
                        ZtlManager ztl = ZtlManager.getInstance();
                        ztl.setContext(appContext);
                        // The first argument is the inverse of the "is_have_password" flag in the
                        // "config" preferences: with a password enabled it passes false, without
                        // one it passes true.
                        ztl.setGrayForComponent(!passwordEnabled, cls, pkg);
                    } catch (Exception e) {
                        AppLog.logMessage("applyZtlHomeLauncher setGray fail: " + e.getMessage());
                    }
                }
            });

            final boolean isZtl = isZtlHome;
            final String targetPkg = pkg;
            // With isZtl the back key is forbidden and keepActivity gets delay 0; otherwise the
            // home key is re-enabled, keepActivity is cancelled and ForegroundKeepAlive is started
            // instead.
            Runnable keepUiFast = new Runnable() {
                @Override
                public void run() {
                    try {
                        ZtlManager ztl = ZtlManager.getInstance();
                        ztl.setForbiddenBackKey(isZtl);
                        if (isZtl) {
                            ztl.keepActivity(targetPkg, 0);
                        } else {
                            ztl.setHomeKey(true);
                            ztl.unkeepActivity();
                            app.core.ForegroundKeepAlive.getInstance().start();
                        }
                        AppLog.logMessage("applyZtlHomeLauncher-> UI steps done");
                    } catch (Exception e) {
                        AppLog.logMessage("applyZtlHomeLauncher UI steps fail: " + e.getMessage());
                    }
                }
            };
            // Runs inline when already on the main thread, so that case finishes before the
            // setGray runnable posted above; from other threads both runnables are queued in
            // posting order.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                keepUiFast.run();
            } else {
                mainHandler.post(keepUiFast);
            }

            // Only the slow home setup is de-duplicated here; the two UI runnables above have
            // already been run or queued for this call.
            if (homeSetupRunning) {
                AppLog.logMessage("applyZtlHomeLauncher-> home setup already running, skip");
                return;
            }
            homeSetupRunning = true;
            // forceDefaultHome issues root shell commands and package queries, so it runs on its
            // own thread; the finally block releases the guard even when it throws.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        forceDefaultHome(appContext, pkg, cls);
                    } catch (Exception e) {
                        AppLog.logMessage("applyZtlHomeLauncher home setup fail: " + e.getMessage());
                    } finally {
                        homeSetupRunning = false;
                    }
                }
            }, "ForceDefaultHome");
            thread.start();
            AppLog.logMessage("applyZtlHomeLauncher-> isZtl=" + isZtl + ", UI first + home setup async");
        } catch (Exception e) {
            AppLog.logMessage("applyZtlHomeLauncher Error->" + e.getMessage());
            AppLog.logException(e);
        }
    }

    /** 清除密码退出标记并复位退出状态 */
    public static void clearPasswordExitMark() {
        // Cleared before touching preferences, so the flag is reset even when currentApp is null
        // or the write throws.
        exiting = false;
        try {
            Context ctx = currentApp;
            if (ctx != null) {
                // apply() commits the removal asynchronously, so a read that follows at once is
                // served from the in-memory preferences.
                ctx.getSharedPreferences("ztl_keep_alive", Context.MODE_PRIVATE)
                        .edit().remove("password_exit_at_ms").apply();
            }
        } catch (Exception e) {
            AppLog.logMessage("clearPasswordExitMark fail: " + e.getMessage());
        }
    }

    /**
     * Executes the command through ZtlManager's root runner and returns its output, or null when
     * the call throws; the log prefix reads "forceDefaultHome" for every caller, including
     * releaseZtlHome and fixAppDataDirPermission.
     */
    public static String runShellCommand(String command) {
        try {
            String result = ZtlManager.getInstance().runRootCommand(command);
            AppLog.logMessage("forceDefaultHome-> cmd[" + command + "] ->" + result);
            return result;
        } catch (Exception e) {
            AppLog.logMessage("forceDefaultHome-> cmd[" + command + "] fail: " + e.getMessage());
            return null;
        }
    }

    /**
     * Null or empty output (a failed runShellCommand returns null) and output naming
     * ResolverActivity, which means a chooser rather than a single default, both count as not
     * resolved; otherwise this is a plain substring test, so
     * "com.auto.dh_pad/.ui.activity.WelcomeActivity" matches "com.auto.dh_pad".
     */
    public static boolean isHomeResolvedTo(String resolveOutput, String expectPkg) {
        if (TextUtils.isEmpty(resolveOutput)) {
            return false;
        }
        if (resolveOutput.contains("ResolverActivity")) {
            return false;
        }
        return resolveOutput.contains(expectPkg);
    }

    /**
     * Missing arguments end the method silently, with nothing logged.
     */
    public static void forceDefaultHome(Context context, final String targetPackage, final String targetClass) {
        if (context == null || TextUtils.isEmpty(targetPackage) || TextUtils.isEmpty(targetClass)) {
            return;
        }
        // exiting is checked on entry, after setContext and after setLauncher, so an exit that
        // starts early stops the method before any shell command; once the shell steps begin it is
        // not checked again.
        if (exiting) {
            return;
        }

        Context appContext = context.getApplicationContext();

        try {
            ZtlManager ztl = ZtlManager.getInstance();
            ztl.setContext(appContext);
            if (exiting) {
                return;
            }
            // A setLauncher failure is only logged; the shell-based steps below still run.
            ztl.setLauncher(targetPackage, targetClass);
            AppLog.logMessage("forceDefaultHome-> setLauncher done");
        } catch (Exception e) {
            AppLog.logMessage("forceDefaultHome-> setLauncher fail: " + e.getMessage());
        }
        if (exiting) {
            return;
        }

        // 先确保系统 launcher3 处于启用状态
        runShellCommand("pm enable com.android.launcher3");

        // Turns the qualified class into a short component: package "com.auto.dh_pad" and class
        // "com.auto.dh_pad.ui.activity.WelcomeActivity" give
        // "com.auto.dh_pad/.ui.activity.WelcomeActivity"; a class string shorter than the package
        // plus one character throws StringIndexOutOfBoundsException, which is not caught in this
        // method.
        String newHomeComponent = targetPackage + "/." + targetClass.substring(targetPackage.length() + 1);

        // Sets the home activity through the package manager shell; the setDesktopName call and
        // the resolve query that follow confirm whether it took effect.
        runShellCommand("cmd package set-home-activity " + newHomeComponent);

        try {
            ZtlManager.getInstance().setDesktopName(targetPackage);
            AppLog.logMessage("forceDefaultHome-> setDesktop(" + targetPackage + ") done");
        } catch (Exception e) {
            AppLog.logMessage("forceDefaultHome-> setDesktop fail: " + e.getMessage());
        }

        // First check; when HOME does not resolve here, one specific package is disabled for user
        // 0 and both the shell and ZtlManager steps are repeated, with a retry setDesktopName
        // failure ignored.
        String resolveOut = runShellCommand("cmd package resolve-activity --brief -a android.intent.action.MAIN -c android.intent.category.HOME");
        if (!isHomeResolvedTo(resolveOut, targetPackage)) {
            AppLog.logMessage("forceDefaultHome-> 首次设置未生效，禁用 OEM 竞争桌面后重试");
            runShellCommand("pm disable-user --user 0 com.qzheng.qzserviceapp");
            runShellCommand("cmd package set-home-activity " + newHomeComponent);
            try {
                ZtlManager.getInstance().setDesktopName(targetPackage);
            } catch (Exception ignored) {
            }
        }

        // 禁用其它三方 HOME（系统组件与 launcher 除外）
        try {
            // Lists every HOME activity, first with MATCH_ALL and, when that returns nothing,
            // again with flags 0.
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            PackageManager pm = appContext.getPackageManager();
            List<ResolveInfo> list = pm.queryIntentActivities(
                    homeIntent, PackageManager.MATCH_ALL);
            if (list == null || list.isEmpty()) {
                list = pm.queryIntentActivities(homeIntent, 0);
            }
            // A set, so a package that declares several HOME activities is disabled only once.
            HashSet<String> disablePkgs = new HashSet<String>();
            if (list != null) {
                for (ResolveInfo ri : list) {
                    if (ri == null || ri.activityInfo == null) {
                        continue;
                    }
                    String pkg = ri.activityInfo.packageName;
                    if (TextUtils.isEmpty(pkg) || targetPackage.equals(pkg)) {
                        continue;
                    }
                    // Framework, system UI, Settings and every package starting with
                    // "com.android.launcher" are kept, and the two exact launcher names are
                    // already covered by that prefix; keeping the launcher enabled leaves
                    // releaseZtlHome something to restore.
                    if ("android".equals(pkg)
                            || "com.android.systemui".equals(pkg)
                            || "com.android.settings".equals(pkg)
                            || "com.android.launcher3".equals(pkg)
                            || "com.android.launcher".equals(pkg)
                            || pkg.startsWith("com.android.launcher")) {
                        continue;
                    }
                    disablePkgs.add(pkg);
                }
            }
            AppLog.logMessage("forceDefaultHome-> third-party HOME packages: " + disablePkgs);
            // Each disable command's output is logged twice: once inside runShellCommand and once
            // here.
            for (String pkg : disablePkgs) {
                String out = runShellCommand("pm disable-user --user 0 " + pkg);
                AppLog.logMessage("forceDefaultHome-> disable-user " + pkg + " ->" + out);
            }
        } catch (Exception e) {
            AppLog.logMessage("forceDefaultHome-> disableThirdPartyHome fail: " + e.getMessage());
            AppLog.logException(e);
        }

        // Final verification; a mismatch only produces the warning below, with no further retry.
        resolveOut = runShellCommand("cmd package resolve-activity --brief -a android.intent.action.MAIN -c android.intent.category.HOME");
        AppLog.logMessage("forceDefaultHome-> resolve HOME ->" + resolveOut);
        if (isHomeResolvedTo(resolveOut, targetPackage)) {
            return;
        }

        AppLog.logMessage("forceDefaultHome-> WARN: 默认桌面仍未指向本 App，开机可能弹选择器");
    }

    /** 密码退出后 EXIT_RELAUNCH_GRACE_MS 内返回 true（期间不抢占 HOME） */
    public static boolean isExitRelaunchGrace() {
        // An exit in progress counts as grace regardless of any stored timestamp.
        if (exiting) {
            return true;
        }
        // Without the application instance no preferences can be read, so there is no grace.
        Context ctx = currentApp;
        if (ctx == null) {
            return false;
        }
        long exitAt = ctx.getSharedPreferences("ztl_keep_alive", Context.MODE_PRIVATE)
                .getLong("password_exit_at_ms", 0);
        // A missing key reads as 0, meaning no password exit is recorded.
        if (exitAt <= 0) {
            return false;
        }
        // With the mark set 100000 ms ago, elapsed is 100000 and the log shows 80000 ms remaining;
        // a negative elapsed (clock moved back) or one of 180000 or more falls through to the
        // reset below.
        long elapsed = System.currentTimeMillis() - exitAt;
        if (elapsed >= 0 && elapsed < EXIT_RELAUNCH_GRACE_MS) {
            AppLog.logMessage("exitRelaunchGrace remainMs=" + (EXIT_RELAUNCH_GRACE_MS - elapsed));
            return true;
        }
        // The expired or out-of-range mark is removed, so later calls stop at the exitAt <= 0
        // check.
        clearPasswordExitMark();
        return false;
    }

    /**
     * 退出前调用：通过 ZTL keepActivity 保活，延迟至少 2 秒。
     */
    public static void scheduleRelaunchAfterExit(final Context context, final int delaySeconds) {
        // Does nothing unless a context is given and ZtlEnv reports support; the log records which
        // condition failed.
        if (context == null || !ZtlEnv.ztlSupported) {
            AppLog.logMessage("scheduleRelaunchAfterExit skip, contextNull=" + (context == null)
                    + ", isZtl=" + ZtlEnv.ztlSupported);
            return;
        }
        Context appContext = context.getApplicationContext();
        final String pkg = appContext.getPackageName();
        // Clamped to at least two seconds: 0 or -5 becomes 2, while 10 stays 10.
        final int delay = Math.max(2, delaySeconds);
        try {
            ZtlManager ztl = ZtlManager.getInstance();
            ztl.setContext(appContext);
            // The same keepActivity call applyZtlHomeLauncher makes with delay 0, here with the
            // clamped delay.
            ztl.keepActivity(pkg, delay);
            AppLog.logMessage("scheduleRelaunchAfterExit-> keepActivity(" + pkg + ", " + delay + "s)");
        } catch (Exception e) {
            AppLog.logMessage("scheduleRelaunchAfterExit keepActivity fail: " + e.getMessage());
            AppLog.logException(e);
        }
    }

    /**
     * 释放 ZTL 桌面，恢复系统/三方 HOME。
     */
    public static void releaseZtlHome(Context context) {
        // Unlike forceDefaultHome, this path checks neither exiting nor the grace mark.
        if (context == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        String selfPkg = appContext.getPackageName();

        try {
            ZtlManager ztl = ZtlManager.getInstance();
            ztl.setContext(appContext);
            // ZtlManager's launcher is cleared and keep-alive cancelled before any shell step, so
            // this app is not brought back while HOME is being handed over.
            ztl.setLauncher(null, null);
            AppLog.logMessage("releaseZtlHome-> setLauncher(null,null) sent");
        } catch (Exception e) {
            AppLog.logMessage("releaseZtlHome-> setLauncher(null,null) fail: " + e.getMessage());
        }
        try {
            ZtlManager.getInstance().unkeepActivity();
            AppLog.logMessage("releaseZtlHome-> unKeepActivity");
        } catch (Exception e) {
            AppLog.logMessage("releaseZtlHome-> unKeepActivity fail: " + e.getMessage());
        }

        // Enables launcher3 both globally and for user 0, so it can resolve as HOME even if an
        // earlier disable-user covered it.
        runShellCommand("pm enable com.android.launcher3");
        runShellCommand("pm enable-user --user 0 com.android.launcher3");

        // The loop skips this app and Settings entries, takes the first "com.android.launcher*"
        // activity and stops, and otherwise keeps the first other candidate; for [self, Settings,
        // otherHome, launcher3] it picks launcher3, and without launcher3 it picks otherHome.
        String systemHome = null;
        try {
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            PackageManager pm = appContext.getPackageManager();
            List<ResolveInfo> list = pm.queryIntentActivities(
                    homeIntent, PackageManager.MATCH_ALL);
            if (list == null || list.isEmpty()) {
                list = pm.queryIntentActivities(homeIntent, 0);
            }
            ResolveInfo fallback = null;
            if (list != null) {
                for (ResolveInfo ri : list) {
                    if (ri == null || ri.activityInfo == null) {
                        continue;
                    }
                    String pkg = ri.activityInfo.packageName;
                    if (TextUtils.isEmpty(pkg) || selfPkg.equals(pkg)) {
                        continue;
                    }
                    if ("com.android.settings".equals(pkg)
                            || "com.android.settings.intelligence".equals(pkg)) {
                        AppLog.logMessage("releaseZtlHome-> skip Settings HOME candidate="
                                + pkg + "/" + ri.activityInfo.name);
                        continue;
                    }
                    if ("com.android.launcher3".equals(pkg)
                            || "com.android.launcher".equals(pkg)
                            || pkg.startsWith("com.android.launcher")) {
                        systemHome = pkg + "/" + ri.activityInfo.name;
                        break;
                    }
                    if (fallback == null) {
                        fallback = ri;
                    }
                }
            }
            if (systemHome == null && fallback != null && fallback.activityInfo != null) {
                systemHome = fallback.activityInfo.packageName + "/" + fallback.activityInfo.name;
            }
            if (!TextUtils.isEmpty(systemHome)) {
                AppLog.logMessage("releaseZtlHome-> system HOME component=" + systemHome);
            }
        } catch (Exception e) {
            AppLog.logMessage("releaseZtlHome-> resolve system home fail: " + e.getMessage());
        }

        // With no usable candidate, or after a query exception, the stock launcher3 component is
        // used.
        if (TextUtils.isEmpty(systemHome)) {
            systemHome = "com.android.launcher3/.Launcher";
            AppLog.logMessage("releaseZtlHome-> fallback com.android.launcher3/.Launcher");
        }

        String restorePkg;
        String restoreClass;
        // Splits the component and expands a leading dot: "com.android.launcher3/.Launcher" gives
        // package "com.android.launcher3" and class "com.android.launcher3.Launcher".
        if (!TextUtils.isEmpty(systemHome) && systemHome.contains("/")) {
            int slash = systemHome.indexOf('/');
            restorePkg = systemHome.substring(0, slash);
            restoreClass = systemHome.substring(slash + 1);
            if (restoreClass.startsWith(".")) {
                restoreClass = restorePkg + restoreClass;
            }
        } else {
            restorePkg = "com.android.launcher3";
            restoreClass = "com.android.launcher3.Launcher";
        }

        try {
            // Restores HOME three ways in order: ZtlManager's desktop name, the shell
            // set-home-activity with the unexpanded component, then ZtlManager's launcher with the
            // expanded class.
            ZtlManager.getInstance().setDesktopName(restorePkg);
            AppLog.logMessage("releaseZtlHome-> setDesktop(" + restorePkg + ")");
        } catch (Exception e) {
            AppLog.logMessage("releaseZtlHome-> setDesktop fail: " + e.getMessage());
        }

        runShellCommand("cmd package set-home-activity " + systemHome);
        try {
            ZtlManager.getInstance().setLauncher(restorePkg, restoreClass);
            AppLog.logMessage("releaseZtlHome-> setLauncher(" + restorePkg + ", " + restoreClass + ")");
        } catch (Exception e) {
            AppLog.logMessage("releaseZtlHome-> setLauncher system fail: " + e.getMessage());
        }

        String resolveOut = runShellCommand("cmd package resolve-activity --brief -a android.intent.action.MAIN -c android.intent.category.HOME");
        AppLog.logMessage("releaseZtlHome-> resolve HOME ->" + resolveOut);
        // If HOME still resolves to this app, nothing is launched, so the user is not sent to a
        // launcher the system will not keep.
        if (isHomeResolvedTo(resolveOut, selfPkg)) {
            AppLog.logMessage("releaseZtlHome-> WARN: HOME 仍解析到本 App");
            return;
        }
        try {
            // Explicit launch of the chosen launcher; FLAG_ACTIVITY_NEW_TASK is needed because
            // this starts from the application context, not from an activity.
            Intent goHome = new Intent(Intent.ACTION_MAIN);
            goHome.addCategory(Intent.CATEGORY_HOME);
            goHome.setClassName(restorePkg, restoreClass);
            goHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(goHome);
            AppLog.logMessage("releaseZtlHome-> start system HOME " + restorePkg + "/" + restoreClass);
        } catch (Exception e) {
            AppLog.logMessage("releaseZtlHome-> start HOME fail: " + e.getMessage());
            try {
                // If the explicit start throws, a plain HOME intent without a class lets the
                // system choose, which may show a chooser.
                Intent fallback = new Intent(Intent.ACTION_MAIN);
                fallback.addCategory(Intent.CATEGORY_HOME);
                fallback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(fallback);
                AppLog.logMessage("releaseZtlHome-> start HOME fallback ACTION_HOME");
            } catch (Exception e2) {
                AppLog.logMessage("releaseZtlHome-> start HOME fallback fail: " + e2.getMessage());
            }
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Set first so that the static grace and exit-mark helpers can reach SharedPreferences
        // from any later step.
        currentApp = this;
        // Blankj's Utils is handed the Application by its file provider on a device; a host that
        // installs no providers (Robolectric) would leave it to a reflective lookup that fails off
        // the main thread, so it is handed on here too (a second init is a no-op).
        com.blankj.utilcode.util.Utils.init(this);
        // The log file is rotated before this method's own logging begins.
        FileLogger.rotateLogFile();

        final CrashListener crashListener = CrashListener.INSTANCE;
        // Double-checked creation of the shared CrashReporter, so a concurrent caller cannot
        // create a second instance.
        if (CrashReporter.instance == null) {
            synchronized (CrashReporter.class) {
                if (CrashReporter.instance == null) {
                    CrashReporter.instance = new CrashReporter();
                }
            }
        }
        final CrashReporter cr = CrashReporter.instance;
        cr.listener = crashListener;
        // Posted to the main looper, so the recover toast shows only after onCreate returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cr.showRecoverToast();
            }
        });

        // This first default handler is replaced further down by CrashHandler, which stores it as
        // mDefaultHandler; the two installs must stay in this order to keep that chain.
        Thread.UncaughtExceptionHandler srh = new app.helpers.CrashHandler(cr);
        Thread.setDefaultUncaughtExceptionHandler(srh);

        // ZTL 入口
        try {
            // setContext runs on the main thread, while the permission fix, which issues root
            // shell commands, runs on the "InitZTL" thread.
            ZtlManager.getInstance().setContext(getApplicationContext());

            new Thread(new Runnable() {
                @Override
                public void run() {
                    fixAppDataDirPermission();
                }
            }, "InitZTL").start();

        } catch (Exception e) {
            AppLog.logMessage("initZTL Error->" + e.getMessage());
            AppLog.logException(e);
        }

        // The static flag is tested and set under the class lock, so the lifecycle callbacks are
        // registered once per process.
        synchronized (ScreenRebootHelper.class) {
            if (!ScreenRebootHelper.registered) {
                ScreenRebootHelper.registered = true;
                registerActivityLifecycleCallbacks(new ScreenRebootLifecycleCallbacks());
                AppLog.logMessage("ScreenRebootHelper-> lifecycle registered");
            }
        }

        // 断网自动重启：注册网络监听并定时轮询
        if (NetworkDisconnectReboot.instance == null) {
            // Double-checked creation, matching the CrashReporter pattern above.
            synchronized (NetworkDisconnectReboot.class) {
                if (NetworkDisconnectReboot.instance == null) {
                    NetworkDisconnectReboot.instance = new NetworkDisconnectReboot();
                }
            }
        }
        final NetworkDisconnectReboot ndr = NetworkDisconnectReboot.instance;
        // timerActive is tested and set under the instance lock, so the listener and repeating
        // task are set up once; a later pass only logs.
        synchronized (ndr) {
            if (ndr.timerActive) {
                AppLog.logMessage("NetworkDisconnectReboot-> start ignored, already started");
            } else {
                ndr.timerActive = true;
                // The reboot day is refreshed before the start log reads day and count.
                AppPrefs.refreshRebootDay();
                try {
                    NetworkUtils.registerNetworkStatusChangedListener(ndr.networkListener);
                    AppLog.logMessage("NetworkDisconnectReboot-> network listener registered");
                } catch (Exception e) {
                    AppLog.logMessage("NetworkDisconnectReboot-> register listener fail: " + e.getMessage());
                    AppLog.logException(e);
                }
                // Repeats every 30000 ms under the name "NetworkDisconnectReboot", running a
                // TaskRouter built from ndr and the value 6.
                TimerManager.getInstance().scheduleRepeat("NetworkDisconnectReboot", 30000L, new app.serial2.TaskRouter(ndr, 6));
                // Checked immediately, so a device that is already offline starts the disconnect
                // handling with reason "start" instead of waiting for the first poll.
                boolean connected = NetworkDisconnectReboot.isNetworkConnected();
                AppLog.logMessage("NetworkDisconnectReboot-> start, connected=" + connected
                        + ", snapshot=" + NetworkDisconnectReboot.networkSnapshot()
                        + ", day=" + AppPrefs.getRebootDay()
                        + ", count=" + AppPrefs.getRebootCount()
                        + ", nextThresholdMin=" + ndr.getThresholdMs() / 60000L
                        + ", pollMs=30000");
                if (!connected) {
                    ndr.onDisconnected("start");
                }
            }
        }

        AppLog.logMessage("APP-> 重启过 " + OrderConfigHolder.getConfig());
        AppLog.logMessage("分辨率->" + getResources().getDisplayMetrics().widthPixels + "x" + getResources().getDisplayMetrics().heightPixels);

        // From Android O on, a service started from the background must go through
        // startForegroundService; earlier versions use startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.startForegroundService(new Intent(this, WsService.class));
        } else {
            this.startService(new Intent(this, WsService.class));
        }

        // 初始化生产上报
        ProductionReporter.getInstance();

        //  串口
        SerialManager serialManager = SerialManager.INSTANCE;
        // Reading INSTANCE forces class initialization of each serial manager here, during
        // onCreate.
        AppLog.logMessage("POSSerialManager- initCreate");

        EvreVexSerialManager evreVexSerialManager = EvreVexSerialManager.INSTANCE;
        AppLog.logMessage("EvreVexSerialManager- createConnection-> 创建连接");

        // Gives AppContext the application before the crash handler, which follows, is wired.
        AppContext.getInstance().application = this;
        // CrashHandler captures the handler installed above as mDefaultHandler and then becomes
        // the process default, so it is reached first on an uncaught exception.
        CrashHandler ch = CrashHandler.instance;
        ch.context = this;
        ch.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(ch);

        try {
            // The version is logged in brackets, so "1.2.3" appears as "[1.2.3]"; a failure only
            // prints the stack trace.
            String versionName = com.blankj.utilcode.util.AppUtils.getAppVersionName();
            versionName = "[" + versionName + "]";
            AppLog.logMessage("appVersion->" + versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Static settings are assigned before initUpdate and the background thread started below.
        CommonUtils.clazz = DefaultImpl.class;
        DefaultPlayerCore.bufferSize = 8;
        this.initUpdate();

        // 后台卸载旧版 App
        new Thread(butterknife.internal.a_2.i,"UninstallOldApp").start();
    }

    /**
     * Takes ownership of the app's data directory under both paths, /data/user/0/<pkg> and
     * /data/data/<pkg>, with one root shell line; "; " lets each step run even if an earlier one
     * fails, so uid 10085 gives "chown -R 10085:10085 /data/user/0/<pkg>; chmod 771 ...". It runs
     * on the InitZTL thread started in onCreate.
     */
    public final void fixAppDataDirPermission() {
        int uid = android.os.Process.myUid();
        String pkg = getPackageName();
        String userDataDir = "/data/user/0/" + pkg;
        String dataDir = "/data/data/" + pkg;
        String cmd =
                "chown -R " + uid + ":" + uid + " " + userDataDir + "; " +
                        "chmod 771 " + userDataDir + "; " +
                        "chown -R " + uid + ":" + uid + " " + dataDir + "; " +
                        "chmod 771 " + dataDir;

        AppLog.logMessage("fixAppDataDirPermission-> uid=" + uid + ", pkg=" + pkg);
        String result = runShellCommand(cmd);
        AppLog.logMessage("fixAppDataDirPermission-> result=" + result);
    }

    /**
     * Fills the UpdateConfig singleton and the shared error table; it is called once from
     * onCreate, after attachBaseContext has applied the saved locale.
     */
    private void initUpdate() {

        UpdateConfig config = UpdateConfig.getInstance();

        // 关闭调试模式（有日志需要调试的时候，需要打开）
        config.debug = false;
        // Updates are neither installed automatically nor announced with a notice.
        config.autoInstall = false;
        config.showNotice = false;

        // 设置自定义的版本更新解析器。
        config.updateParser = new UpdateChecker();
        // UpdateSwitch is turned off here, alongside the parser and prompter set on the config.
        UpdateSwitch.enabled = false;

        // 设置一个自定义的版本更新提示器。
        config.updatePrompter = new UpdatePrompt();

        // The config keeps the Application, whose lifetime matches the process.
        config.context = this;

        // Each error code is mapped to a string resolved now from the locale-wrapped resources;
        // keys are appended in ascending order, which SparseArray.append handles without
        // re-sorting, and by their resource names the 2000s cover checks, the 3000s prompts, the
        // 4000s downloads and 5000 installs.
        SparseArray<String> errors = ErrorMessages.errors;
        errors.append(2000, getString(R.string.xupdate_error_check_net_request));
        errors.append(2001, getString(R.string.xupdate_error_check_no_wifi));
        errors.append(2002, getString(R.string.xupdate_error_check_no_network));
        errors.append(2003, getString(R.string.xupdate_error_check_updating));
        errors.append(2004, getString(R.string.xupdate_error_check_no_new_version));
        errors.append(2005, getString(R.string.xupdate_error_check_json_empty));
        errors.append(2006, getString(R.string.xupdate_error_check_parse));
        errors.append(2007, getString(R.string.xupdate_error_check_ignored_version));
        errors.append(2008, getString(R.string.xupdate_error_check_apk_cache_dir_empty));
        errors.append(3000, getString(R.string.xupdate_error_prompt_unknown));
        errors.append(3001, getString(R.string.xupdate_error_prompt_activity_destroy));
        errors.append(4000, getString(R.string.xupdate_error_download_failed));
        errors.append(4001, getString(R.string.xupdate_error_download_permission_denied));
        errors.append(5000, getString(R.string.xupdate_error_install_failed));
    }

}
