/*
 * Runs MDB serial commands from test-screen buttons, with the action code picking the command
 * sequence. Every call goes to the shared MdbSerialManager.INSTANCE, and each result is passed to
 * the activity's logResult with a label in call order, so the log shows each step of a multi-call
 * action. No result stops a later call in the same sequence; each runs whether or not the one
 * before it succeeded.
 */
package app.ui;

import android.view.View;

import com.auto.dh_pad.ui.activity.TestMDBActivity;

import app.mdb.serial.CalibrateTask;
import app.mdb.serial.EmptyBoardRequestFactory;
import app.mdb.serial.MdbResult;
import app.mdb.serial.MdbSerialManager;

public final class TestMdbCommandClickListener implements android.view.View.OnClickListener
{
    /**
     * Selects the sequence: 0 is notifyResult(false) then notifyPayment false and true; 1 is
     * findChangeResult; 2 is the minimum payout query; any other value is a single
     * notifyPayment(false).
     */
    public final int action;
    public final TestMDBActivity activity;

    @Override
    public final void onClick(final View view) {
        switch (action) {
            case 0: {
                final TestMDBActivity testMDBActivity = this.activity;
                final int defaultValue = TestMDBActivity.FLAG_ZERO;
                final MdbSerialManager instance = MdbSerialManager.INSTANCE;
                final boolean b = false;
                // The three calls run in this order, so the payment notification is turned off and
                // then on after the result notification.
                final MdbResult notifyResult = instance.notifyResult(b);
                testMDBActivity.logResult("notifyResult(false)", notifyResult);
                final MdbResult notifyPayment = instance.notifyPayment(b);
                testMDBActivity.logResult("notifyPayment(false)", notifyPayment);
                final boolean b2 = true;
                final MdbResult notifyPayment2 = instance.notifyPayment(b2);
                testMDBActivity.logResult("notifyPayment(true)", notifyPayment2);
                return;
            }
            case 1: {
                final TestMDBActivity testMDBActivity2 = this.activity;
                final int defaultValue2 = TestMDBActivity.FLAG_ZERO;
                final MdbSerialManager instance2 = MdbSerialManager.INSTANCE;
                final String key = "findChangeResult";
                final EmptyBoardRequestFactory instance3 = EmptyBoardRequestFactory.INSTANCE;
                final CalibrateTask instance_ALT = CalibrateTask.ALT_INSTANCE;
                // The generic execute call takes a key that is also used as the log label, plus a
                // request factory and a response handler. Here these are EmptyBoardRequestFactory
                // and CalibrateTask.ALT_INSTANCE.
                final MdbResult execute = instance2.execute(key, instance3, instance_ALT);
                testMDBActivity2.logResult("findChangeResult", execute);
                return;
            }
            case 2: {
                final TestMDBActivity testMDBActivity3 = this.activity;
                final int defaultValue3 = TestMDBActivity.FLAG_ZERO;
                final MdbSerialManager instance4 = MdbSerialManager.INSTANCE;
                // getMinPayoutAmount is a dedicated manager method, so no factory or handler is
                // passed here, unlike the execute path.
                final MdbResult minPayoutAmount = instance4.getMinPayoutAmount();
                testMDBActivity3.logResult("getMinPayoutAmount", minPayoutAmount);
                return;
            }
            default: {
                final TestMDBActivity testMDBActivity4 = this.activity;
                final int defaultValue4 = TestMDBActivity.FLAG_ZERO;
                final MdbSerialManager instance5 = MdbSerialManager.INSTANCE;
                final boolean b3 = false;
                final MdbResult notifyPayment3 = instance5.notifyPayment(b3);
                testMDBActivity4.logResult("notifyPayment(false)", notifyPayment3);
                return;
            }
        }
    }

    public TestMdbCommandClickListener(final TestMDBActivity activity, final int action) {
        this.action = action;
        this.activity = activity;
    }
}
