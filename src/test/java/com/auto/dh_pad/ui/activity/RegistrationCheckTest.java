/*
 * Checks where WelcomeActivity goes from the stored registration: each test writes the preferences
 * the register page would, launches Welcome as from the launcher and compares the class it starts
 * within 15 s. Stored device 1001 reaches the catalogue, no registration reaches the register page
 * without a checkSerial call, and stored device 1002 is sent to registration with its data wiped.
 * A stored remote status of 4210 leads to the unavailable screen.
 */
package com.auto.dh_pad.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import app.config.AppLanguage;
import app.helpers.AppPrefs;
import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import standin.StandInRule;

/** After the splash, WelcomeActivity checks the stored registration with the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationCheckTest {
    @Rule
    public final StandInRule server = new StandInRule();

    @Before
    public void freshDevice() {
        // a fresh start: no update result of an earlier run is pending
        EventBus.getDefault().removeAllStickyEvents();
        // Reset so the catalogue test's four payment ways and "¥" can only come from this run.
        AppLanguage.paymentWays.clear();
        AppLanguage.currencyName = null;
    }

    /** The registration as the register page stores it from the server's checkSerial answer. */
    private static void storeRegistration(String equipmentCode, String equipmentId) {
        // Token, checkSerial-shaped JSON and device code are written together; for "1001" the
        // token is "token-1001" and the JSON carries code 200 with equipmentId, equipmentCode and
        // the same token.
        AppPrefs.saveToken("token-" + equipmentId);
        AppPrefs.saveDeviceInfo("{\"code\":200,\"msg\":\"ok\",\"data\":{\"equipmentId\":\"" + equipmentId
                + "\",\"equipmentCode\":\"" + equipmentCode + "\",\"token\":\"token-" + equipmentId + "\"}}");
        AppPrefs.saveDeviceCode(equipmentCode);
    }

    /**
     * Launches Welcome with a launcher Intent and returns the class name of the activity it
     * starts, or null if none starts within 15 s.
     */
    private static String screenAfterWelcome() throws InterruptedException {
        Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // 15000 is a real-time bound; the lookup after it tolerates the null that nextStarted
        // returns on timeout.
        Intent next = Screens.nextStarted(15000);
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void registeredEnabledDeviceGoesOnToTheCatalogue() throws Exception {
        storeRegistration("ACME-JM0000001-110115-00000-00", "1001");

        // Starting CategoryActivity also means the configuration was loaded, as the next asserts
        // show.
        assertEquals(CategoryActivity.class.getName(), screenAfterWelcome());
        assertEquals(4, AppLanguage.paymentWays.size());
        assertEquals("¥", AppLanguage.currencyName);
        assertEquals("1001", AppPrefs.getEquipmentId());
    }

    @Test
    public void unregisteredDeviceGoesToRegistration() throws Exception {
        assertEquals(RegisterDeviceActivity.class.getName(), screenAfterWelcome());
        // With nothing stored, Welcome goes straight to registration without asking the server.
        assertEquals(0, server.server().requestCount("system/equipment/checkSerial"));
    }

    @Test
    public void deviceTheServerAnswers5006IsUnregisteredAndGoesToRegistration() throws Exception {
        storeRegistration("ACME-JM0000002-110115-00000-00", "1002");

        assertEquals(RegisterDeviceActivity.class.getName(), screenAfterWelcome());
        // The server's refusal clears device info, code and token to empty strings, not only the
        // screen.
        assertEquals("", AppPrefs.getDeviceInfo());
        assertEquals("", AppPrefs.getEquipmentCode());
        assertEquals("", AppPrefs.getDeviceToken());
    }

    @Test
    public void deviceDisabledByRemoteCommandGoesToTheUnavailableScreen() throws Exception {
        storeRegistration("ACME-JM0000001-110115-00000-00", "1001");
        // what the system socket's remote control 4210 leaves behind (ServerMessageHandler)
        AppPrefs.saveRemoteStatus("4210");
        // Availability is emptied so only the remote status "4210" decides the screen.
        AppPrefs.saveAvailabilityStatus("");

        assertEquals(UnAvailableActivity.class.getName(), screenAfterWelcome());
        // Welcome still calls checkSerial before honouring the stored disable, and the equipment
        // id survives.
        assertTrue(server.server().requestCount("system/equipment/checkSerial") > 0);
        assertEquals("1001", AppPrefs.getEquipmentId());
    }
}
