package com.auto.dh_pad.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.config.AppLanguage;
import app.helpers.AppPrefs;
import app.helpers.TimerManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import test.net.ShadowNetworkUtils;
import standin.StandInRule;
import test.serial.BoardPort;

/** The maintenance page checks again every 10 s and leaves when the code says. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNetworkUtils.class, instrumentedPackages = "com.blankj.utilcode.util")
public class MaintainRecoveryTest {
    @Rule
    public final StandInRule server = new StandInRule();
    private SystemSocket socket;

    @Before
    public void registeredWithNothingLoaded() {
        SystemSocket.storeRegistration("ACME-JM0000001-110115-00000-00", "1001");
        // Emptying the remote status and every cached AppLanguage field means the page must load
        // all of them again before it may leave.
        AppPrefs.saveRemoteStatus("");
        AppLanguage.deviceInfo = null;
        AppLanguage.paymentWays.clear();
        AppLanguage.currencyData = null;
        AppLanguage.currencyName = null;
        // the production board's 5 s port watch starts on the real clock, before the test clock
        Screens.armProductionWatchdog();
        socket = new SystemSocket();
    }

    @After
    public void close() {
        socket.close();
    }

    @Test
    public void leavesForTheHomePageOnceGoodsPayWaysAndCurrencyAreLoaded() throws Exception {
        try (BoardPort board = new BoardPort("ttyUSB12")) {
            app.production.SerialManager acm = app.production.SerialManager.getInstance();
            assertTrue(Screens.await(() -> acm.serialOpened, 12000));
            // A timer left over from an earlier test is cancelled before setup, so awaitTimer
            // waits for the one this page registers.
            TimerManager.getInstance().cancelTimer("action_timer_maintain");
            Robolectric.buildActivity(MaintainActivity.class).setup();
            SystemSocket.awaitTimer("action_timer_maintain");
            boolean left = false;
            // At most six ticks, 60 s of page time, each followed by up to 2 s for a MainActivity
            // start.
            for (int tick = 0; tick < 6 && !left; tick++) {
                socket.advance(10);
                left = !SystemSocket.started(MainActivity.class, 2000).isEmpty();
            }
            assertTrue("left within six 10 s checks", left);
            assertEquals(4, AppLanguage.paymentWays.size());
            assertEquals("¥", AppLanguage.currencyName);
            assertTrue(AppLanguage.deviceInfo != null);
        }
    }

    @Test
    public void aDeviceTheServerDisabledMeanwhileGoesToRegistration() throws Exception {
        TimerManager.getInstance().cancelTimer("action_timer_maintain");
        MaintainActivity page = Robolectric.buildActivity(MaintainActivity.class).setup().get();
        SystemSocket.awaitTimer("action_timer_maintain");
        // The first check must finish with deviceChecking false and start no registration screen
        // before the status changes.
        assertTrue("the first check passes", Screens.await(() -> !page.deviceChecking, 5000));
        assertTrue(SystemSocket.started(RegisterDeviceActivity.class, 500).isEmpty());

        // Disabling the device on the server means the next 10 s tick must start registration
        // exactly once and reset the stored device info to an empty string.
        server.server().setDeviceStatus("ACME-JM0000001-110115-00000-00", "disabled");
        socket.advance(10);
        assertEquals(1, SystemSocket.started(RegisterDeviceActivity.class, 3000).size());
        assertEquals("", AppPrefs.getDeviceInfo());
    }
}
