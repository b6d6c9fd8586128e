/*
 * Handles setup buttons on the MDB test screen, with the action code picking what happens. The
 * actions are: closing the screen, sending a balance change built from the typed multiple,
 * querying through the execute path with the "getSoftwareVersion" key, and turning payment
 * notification on. Each command goes through MdbSerialManager.INSTANCE, and its result is written
 * to the activity log with a label.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;

import com.auto.dh_pad.ui.activity.TestMDBActivity;

import app.mdb.serial.MdbResult;
import app.mdb.serial.MdbSerialManager;
import app.mdb.serial.PayoutStatusHandler;
import app.mdb.serial.PayoutStatusRequestFactory;
import navigation.ActivityStack;

public final class TestMdbSetupClickListener implements android.view.View.OnClickListener
{
    /**
     * Selects the action: 0 closes the screen, 1 changes balance, 2 runs getSoftwareVersion, and
     * any other value sends notifyPayment(true).
     */
    public final int action;
    public final TestMDBActivity activity;

    @Override
    public final void onClick(final View view) {
        switch (action) {
            case 0: {
                final TestMDBActivity testMDBActivity = this.activity;
                final int defaultValue = TestMDBActivity.FLAG_ZERO;
                ActivityStack.INSTANCE.finishActivity(testMDBActivity);
                return;
            }
            case 1: {
                final TestMDBActivity testMDBActivity2 = this.activity;
                final int defaultValue2 = TestMDBActivity.FLAG_ZERO;
                final EditText multipleEditText = testMDBActivity2.getMultipleEditText();
                // The typed multiple is read through the activity's parseIntOrDefault, so
                // non-numeric input becomes that method's fallback rather than an exception here.
                final int multiple = testMDBActivity2.parseIntOrDefault(multipleEditText);
                final MdbSerialManager instance = MdbSerialManager.INSTANCE;
                // The multiple is scaled by 100 before sending. Example: typing 5 sends
                // changeBalance(500). Int overflow is not checked.
                final int n = multiple * 100;
                testMDBActivity2.logResult("changeBalance", instance.changeBalance(n));
                return;
            }
            case 2: {
                final TestMDBActivity testMDBActivity3 = this.activity;
                final int defaultValue3 = TestMDBActivity.FLAG_ZERO;
                final MdbSerialManager instance2 = MdbSerialManager.INSTANCE;
                final String key = "getSoftwareVersion";
                final PayoutStatusRequestFactory requestFactory = PayoutStatusRequestFactory.INSTANCE;
                final PayoutStatusHandler responseHandler = PayoutStatusHandler.INSTANCE;
                // This path sends the "getSoftwareVersion" key with PayoutStatusRequestFactory and
                // PayoutStatusHandler, and the same key string is used as the log label.
                final MdbResult execute = instance2.execute(key, requestFactory, responseHandler);
                testMDBActivity3.logResult("getSoftwareVersion", execute);
                return;
            }
            default: {
                final TestMDBActivity testMDBActivity4 = this.activity;
                final int defaultValue4 = TestMDBActivity.FLAG_ZERO;
                final MdbSerialManager instance3 = MdbSerialManager.INSTANCE;
                final boolean b = true;
                final MdbResult notifyPayment = instance3.notifyPayment(b);
                testMDBActivity4.logResult("notifyPayment(true)", notifyPayment);
                return;
            }
        }
    }

    public TestMdbSetupClickListener(final TestMDBActivity activity, final int action) {
        this.action = action;
        this.activity = activity;
    }
}
