/*
 * Drives the network reboot watch by hand with the device made to look offline, moving its offline
 * start time back to stand for minutes without network. Each test starts from no offline clock, no
 * running order and no reboots counted for today. It then checks when a poll reboots, how the
 * day's count raises the threshold and caps it, how a running order holds the reboot back, and how
 * a regained network stops the clock.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import app.helpers.AppPrefs;
import app.helpers.TimerManager;
import app.serial2.TaskRouter;
import com.blankj.utilcode.util.Utils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import test.log.DayLog;

/**
 * The 30 s network poll the start schedules reboots after 10/20/30 min offline, at most 3
 * times a day, and not while an order runs. The reboot itself (posted 2 s later, root shell) is
 * removed before it runs.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkRebootTest {
    private NetworkDisconnectReboot ndr;
    private TaskRouter poll;

    @Before
    public void offline() {
        // Robolectric's shadow reports no active network, so every poll below finds the device
        // offline.
        ConnectivityManager cm = (ConnectivityManager) Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        ndr = NetworkDisconnectReboot.instance;
        // Both checks confirm that the app start already scheduled the poll before a test drives
        // it by hand.
        assertTrue(ndr.timerActive);
        assertFalse(TimerManager.getInstance().getTimers().get("NetworkDisconnectReboot").isDisposed());
        // Each onFinish call on this object is one poll step, so the tests do not wait on the real
        // timer.
        poll = new TaskRouter(ndr, 6);
        AppState.orderActive = false;
        ndr.disconnectStartMs = 0;
        // The day is refreshed and the count set to zero so that earlier tests' reboots do not
        // raise the threshold here.
        AppPrefs.refreshRebootDay();
        AppPrefs.putInt("net_reboot_count", 0);
    }

    @After
    public void dropReboot() {
        // Clears everything queued on that handler, including a reboot a test just scheduled; the
        // order flag is reset too, because one test sets it.
        ScreenRebootHelper2.mainHandler.removeCallbacksAndMessages(null);
        AppState.orderActive = false;
    }

    private void offlineFor(long minutes) {
        // Moves the start of the offline period back, so 11 minutes puts it 660000 ms before now.
        ndr.disconnectStartMs = System.currentTimeMillis() - minutes * 60000L;
    }

    @Test
    public void tenMinutesOfflineReboot() throws Exception {
        poll.onFinish();
        assertTrue(ndr.disconnectStartMs > 0); // the first offline poll starts the clock
        // Eleven minutes passes the 10-minute threshold that applies while no reboot has been
        // counted today.
        offlineFor(11);
        poll.onFinish();
        assertEquals(1, AppPrefs.getRebootCount());
        // A reboot resets the offline clock, so the next one needs a fresh offline period.
        assertEquals(0, ndr.disconnectStartMs);
        assertTrue(DayLog.waitFor(5000, "reboot accepted, reboot#1 of 3", "系统重启 scheduled, reason=net_disconnect"));
    }

    @Test
    public void thresholdGrowsWithTheDaysCountAndStopsAtThree() {
        AppPrefs.putInt("net_reboot_count", 1);
        offlineFor(11);
        poll.onFinish();
        assertEquals(1, AppPrefs.getRebootCount()); // the second reboot needs 20 min
        offlineFor(21);
        poll.onFinish();
        assertEquals(2, AppPrefs.getRebootCount());

        AppPrefs.putInt("net_reboot_count", 3);
        // Even two hours offline does not reboot once three reboots are counted for today.
        offlineFor(120);
        poll.onFinish();
        assertEquals(3, AppPrefs.getRebootCount());

        // a new day starts the count again
        AppPrefs.prefs().edit().putString("net_reboot_day", "19990101").commit();
        AppPrefs.refreshRebootDay();
        assertEquals(0, AppPrefs.getRebootCount());
    }

    @Test
    public void aRunningOrderPostponesTheReboot() {
        AppState.orderActive = true;
        offlineFor(40);
        long start = ndr.disconnectStartMs;
        poll.onFinish();
        assertEquals(0, AppPrefs.getRebootCount());
        // The offline start is kept unchanged, so the reboot follows at the first poll after the
        // order ends.
        assertEquals(start, ndr.disconnectStartMs);
        // A reboot asked for for any other reason is also refused while an order runs.
        assertFalse(ScreenRebootHelper2.requestReboot("remote_4212"));

        AppState.orderActive = false;
        poll.onFinish();
        assertEquals(1, AppPrefs.getRebootCount());
    }

    @Test
    public void networkBackStopsTheClock() {
        offlineFor(9);
        // Nine minutes is still under the first threshold; the regained network resets the clock
        // to zero.
        ndr.networkListener.onConnected(null);
        assertEquals(0, ndr.disconnectStartMs);
    }
}
