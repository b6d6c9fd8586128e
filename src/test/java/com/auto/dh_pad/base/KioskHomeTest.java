/*
 * Drives BaseApplication's HOME takeover and release against three registered HOME candidates, and
 * checks the result through the keep-alive flag, the keep-alive preferences, the started-activity
 * queue and the day log. Each test reads only the log written after its setup. logged() also waits
 * for the background setup flag to drop, so a takeover that is still running is never judged
 * half-done. Setup resets the static flags that the application shares across tests before each
 * case.
 */
package com.auto.dh_pad.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import app.core.ForegroundKeepAlive;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import test.log.DayLog;

/**
 * The kiosk HOME through BaseApplication and SolviLin.ZtlManager. The root shell here is the
 * stand-in stubs/bin/su, which fails: HOME never resolves to the app, and the app's own steps
 * around the shell (grace period, candidate choice, keep-alive, going home) are what is checked.
 */
@RunWith(RobolectricTestRunner.class)
public class KioskHomeTest {
    private BaseApplication app;
    private int logStart;

    @Before
    public void noExitInProgress() throws Exception {
        app = BaseApplication.currentApp;
        // static state other tests leave: a password exit, a takeover thread, a running keep-alive
        long end = System.currentTimeMillis() + 10000;
        while (BaseApplication.homeSetupRunning && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        BaseApplication.exiting = false;
        BaseApplication.homeSetupRunning = false;
        ForegroundKeepAlive.getInstance().stop();
        // Three HOME candidates: a Settings fallback, one third-party rival and the launcher. The
        // takeover test expects only the rival to be disabled, and the release test expects the
        // Settings one to be skipped.
        addHome("com.android.settings", "com.android.settings.FallbackHome");
        addHome("com.example.kioskrival", "com.example.kioskrival.Home");
        addHome("com.android.launcher3", "com.android.launcher3.Launcher");
        // Log offset where this test's output starts; logged() and the assertions look only past
        // it.
        logStart = DayLog.read().length();
    }

    @After
    public void stopKeepAlive() {
        ForegroundKeepAlive.getInstance().stop();
    }

    private void addHome(String pkg, String cls) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = cls;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), info);
    }

    /**
     * Polls every 50 ms for up to 10 s until every text appears after logStart and no setup is
     * running. A log shorter than logStart counts as empty, and with no texts it only waits for
     * the setup flag.
     */
    private boolean logged(String... texts) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            String log = DayLog.read();
            log = log.length() > logStart ? log.substring(logStart) : "";
            boolean all = true;
            for (String text : texts) {
                all &= log.contains(text);
            }
            if (all && !BaseApplication.homeSetupRunning) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(50);
        }
    }

    private SharedPreferences keepAlivePrefs() {
        return app.getSharedPreferences("ztl_keep_alive", Context.MODE_PRIVATE);
    }

    @Test
    public void homeTakeoverDisablesOnlyRivalHomesAndKeepsTheAppInFront() throws Exception {
        BaseApplication.applyZtlHomeLauncher(app, false);
        assertTrue(ForegroundKeepAlive.getInstance().running); // not a ZTL HOME: the keep-alive watches instead
        assertTrue(logged("cmd[cmd package set-home-activity com.auto.dh_pad/.ui.activity.WelcomeActivity]",
                "首次设置未生效", "third-party HOME packages: [com.example.kioskrival]",
                "cmd[pm disable-user --user 0 com.example.kioskrival]",
                "默认桌面仍未指向本 App"));
        assertFalse(DayLog.read().substring(logStart).contains("disable-user --user 0 com.android.launcher3"));
    }

    @Test
    public void noTakeoverWithinThreeMinutesOfAPasswordExit() throws Exception {
        // An exit 60 s ago is inside the 180 s grace period, so nothing starts and the timestamp
        // stays.
        keepAlivePrefs().edit().putLong("password_exit_at_ms", System.currentTimeMillis() - 60000L).commit();
        BaseApplication.applyZtlHomeLauncher(app, false);
        assertFalse(ForegroundKeepAlive.getInstance().running);
        assertFalse(BaseApplication.homeSetupRunning);
        assertTrue(keepAlivePrefs().contains("password_exit_at_ms"));

        // At 181 s the grace period has passed: the takeover runs, the keep-alive starts and the
        // timestamp is removed.
        keepAlivePrefs().edit().putLong("password_exit_at_ms", System.currentTimeMillis() - 181000L).commit();
        BaseApplication.applyZtlHomeLauncher(app, false);
        assertTrue(ForegroundKeepAlive.getInstance().running);
        assertFalse(keepAlivePrefs().contains("password_exit_at_ms"));
        assertTrue(logged("applyZtlHomeLauncher skip, exit grace period", "forceDefaultHome-> resolve HOME"));
    }

    @Test
    public void releaseHandsHomeToTheLauncher() throws Exception {
        // Empties the started-activity queue so that the next intent read is the one
        // releaseZtlHome starts.
        shadowOf(app).clearNextStartedActivities();
        BaseApplication.releaseZtlHome(app);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.launcher3", home.getComponent().getPackageName());
        assertEquals("com.android.launcher3.Launcher", home.getComponent().getClassName());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(logged("releaseZtlHome-> skip Settings HOME candidate=com.android.settings",
                "cmd[cmd package set-home-activity com.android.launcher3/com.android.launcher3.Launcher]"));
    }
}
