/*
 * Drives device registration end to end under Robolectric: a test opens the register page, types a
 * number into the number field and taps confirm. It then polls the main looper through Screens
 * until a started screen, a toast or the hint text appears. The @Before method resets static state
 * that outlives a test in the same JVM, so asserts on those statics see only this test's effects.
 * The first test follows launcher Welcome, then register, then Welcome, then catalogue, building
 * each hop from the Intent the previous screen started.
 */
package com.auto.dh_pad.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import app.config.AppLanguage;
import app.helpers.AppPrefs;
import app.logupload.UploadThrottle;
import com.auto.dh_pad.R;
import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import standin.StandInRule;

/** The device is registered on RegisterDeviceActivity against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterDeviceActivityTest {
    /**
     * Number the server rule accepts; the first test expects it back as equipment id "1001" with a
     * token starting "token-1001-".
     */
    static final String KNOWN = "ACME-JM0000001-110115-00000-00";

    /**
     * Gives each test its own server, whose request counts the tests read through server.server().
     */
    @Rule
    public final StandInRule server = new StandInRule();

    @Before
    public void freshDevice() {
        // Cleared so a throttle entry left by an earlier test can't block this test's first tap;
        // the third test expects its second tap to be throttled by its own first tap only.
        UploadThrottle.lastTimes.clear();
        EventBus.getDefault().removeAllStickyEvents();
        // Cleared so the later asserts of four payment ways and the "¥" currency prove that this
        // run loaded them.
        AppLanguage.paymentWays.clear();
        AppLanguage.currencyName = null;
    }

    /**
     * Builds a fresh register page, fills the number field and clicks confirm, then returns the
     * activity so the caller can poll its toast, hint or finishing state.
     */
    private RegisterDeviceActivity typeAndConfirm(String number) {
        RegisterDeviceActivity activity = Robolectric.buildActivity(RegisterDeviceActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_device_number)).setText(number);
        activity.findViewById(R.id.btn_determine).performClick();
        return activity;
    }

    @Test
    public void knownNumberRegistersTheDeviceAndTheAppGoesOnToTheCatalogue() throws Exception {
        // the start with nothing registered: Welcome opens the register page
        Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // 15000 is real milliseconds; nextStarted idles the looper in 200 ms steps, so a launch
        // that never happens fails here with null rather than hanging.
        Intent register = Screens.nextStarted(15000);
        assertEquals(RegisterDeviceActivity.class.getName(), register.getComponent().getClassName());

        // Built from the exact Intent Welcome started, so any extras Welcome added are present.
        RegisterDeviceActivity activity = Robolectric.buildActivity(RegisterDeviceActivity.class, register).setup().get();
        ((EditText) activity.findViewById(R.id.edit_device_number)).setText(KNOWN);
        activity.findViewById(R.id.btn_determine).performClick();

        Intent next = Screens.nextStarted(15000);
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        // Success must also finish the register page, not only start Welcome.
        assertTrue(activity.isFinishing());
        assertEquals(KNOWN, AppPrefs.getEquipmentCode());
        assertEquals("1001", AppPrefs.getEquipmentId());
        assertTrue(AppPrefs.getDeviceToken().startsWith("token-1001-"));
        // Registration also loads the configuration: four payment ways and "¥" as the currency
        // name.
        assertEquals(4, AppLanguage.paymentWays.size());
        assertEquals("¥", AppLanguage.currencyName);

        // onward: Welcome checks the new registration and opens the catalogue
        Robolectric.buildActivity(WelcomeActivity.class, next).setup();
        // The second Welcome, built from the Intent registration started, checks the fresh
        // registration and starts CategoryActivity.
        assertEquals(CategoryActivity.class.getName(), Screens.nextStarted(15000).getComponent().getClassName());
    }

    @Test
    public void emptyNumberIsNotSent() throws Exception {
        // Three spaces must count as empty, so the page shows the device_id_empty toast without a
        // request.
        RegisterDeviceActivity activity = typeAndConfirm("   ");

        assertTrue(Screens.await(() -> activity.getString(R.string.device_id_empty).equals(Screens.latestToast()), 5000));
        // A count of zero proves the blank number never reached the server.
        assertEquals(0, server.server().requestCount("system/equipment/checkSerial"));
    }

    @Test
    public void unknownNumberIsRefusedAndAQuickSecondTapIsThrottled() throws Exception {
        RegisterDeviceActivity activity = typeAndConfirm("ACME-UNKNOWN");
        TextView hint = activity.findViewById(R.id.tv_request_hint);

        // The hint must begin with the register-fail text followed by "->500:"; only the prefix is
        // matched because more text follows the colon.
        String refusal = activity.getString(R.string.device_register_fail) + "->500:";
        assertTrue(Screens.await(() -> hint.getText().toString().startsWith(refusal), 15000));
        // A second tap right after the refusal must be rejected with click_to_fast, so the
        // checkSerial count stays at 1.
        activity.findViewById(R.id.btn_determine).performClick();
        assertTrue(Screens.await(() -> activity.getString(R.string.click_to_fast).equals(Screens.latestToast()), 5000));
        assertEquals(1, server.server().requestCount("system/equipment/checkSerial"));
        // No screen within 500 ms and the page not finishing show the refusal leaves the app on
        // the register page.
        assertNull(Screens.nextStarted(500));
        assertFalse(activity.isFinishing());
        // Nothing is stored for a refused number: device info reads back empty.
        assertEquals("", AppPrefs.getDeviceInfo());
    }
}
