/*
 * Builds CategoryActivity and taps its version label. The first eight taps open the exit password
 * dialog, and six more log the device info saved beforehand. A wrong password and then the right
 * one are typed into the same dialog, and each outcome is read from BaseApplication's static flags
 * and from the day log. The admin check is tested directly on the AdminSession singleton.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import app.helpers.TimerManager;
import app.password.AdminSession;
import com.auto.dh_pad.R;
import com.auto.dh_pad.base.BaseApplication;
import com.auto.dh_pad.ui.activity.CategoryActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import test.log.DayLog;

/** Tap bursts on the version label; exit password (from the settings file) right and wrong; admin password. */
@RunWith(RobolectricTestRunner.class)
public class OperatorAccessTest {

    @Test
    public void versionLabelBurstsOpenTheExitDialogAndTheDeviceInfo() throws Exception {
        // Saved before the screen is built so the device-info burst has data to log.
        app.helpers.AppPrefs.saveDeviceInfo("{\"code\":200,\"data\":{\"equipmentNum\":\"EQ-77\","
                + "\"equipmentName\":\"Pad seven\",\"address\":\"Dock 3\"}}");
        CategoryActivity screen = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        for (int i = 0; i < 8; i++) {
            screen.findViewById(R.id.tv_version).performClick();
        }
        // The dialog opened by the eighth tap is the latest one shown.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText input = (EditText) shadowOf(dialog).getView();

        input.setText("260528"); // the factory value, while the settings file names another
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // A wrong password leaves exiting false and only logs the wrong-password message.
        assertFalse(BaseApplication.exiting);
        assertTrue(DayLog.waitFor(5000, "密码错误"));

        for (int i = 0; i < 6; i++) { // taps 9..14: the device info burst
            screen.findViewById(R.id.tv_version).performClick();
        }
        ShadowLooper.idleMainLooper();
        assertTrue(DayLog.waitFor(5000, "Device info:"));

        // The right password still has to be accepted with spaces around it.
        input.setText(" exit-test-pw ");
        try {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
            assertTrue(BaseApplication.exiting);
            assertTrue(BaseApplication.isExitRelaunchGrace());
        } finally {
            // the exit steps (close ports, end the process) are not run under test
            TimerManager.getInstance().cancelTimer("clickExit");
            TimerManager.getInstance().cancelTimer("clickExitKill");
            // Clearing the mark keeps the exit grace from carrying into later tests.
            BaseApplication.clearPasswordExitMark();
        }
        assertTrue(DayLog.waitFor(5000, "密码正确，退出应用", "markPasswordExiting, grace=180s"));
    }

    @Test
    public void adminPasswordComesFromTheSettingsFile() {
        AdminSession admin = AdminSession.getInstance();
        // The factory value and the empty string are refused. Only the value from the settings
        // file is accepted.
        assertFalse(admin.verify("260528"));
        assertFalse(admin.verify(""));
        assertTrue(admin.verify("operator-test-pw"));
    }
}
