/*
 * Handles status buttons on the MDB test screen, with the action code picking the command. It can
 * send a result notification, read the hardware configuration through the generic execute path,
 * query the pay amount and decode its payment type, or toggle payment notification off and then
 * on. Every call goes to MdbSerialManager.INSTANCE, and each result is written to the activity log
 * with a label.
 */
package app.ui;

import android.view.View;

import com.auto.dh_pad.ui.activity.TestMDBActivity;

import app.mdb.serial.HardwareConfigHandler;
import app.mdb.serial.HardwareConfigRequestFactory;
import app.mdb.serial.MdbResult;
import app.mdb.serial.MdbSerialManager;
import protocol.params.PmReplyPara;

public final class TestMdbStatusClickListener implements android.view.View.OnClickListener
{
    /**
     * Selects the command: 0 is notifyResult(false), 1 is readHardwareConfig, 2 is getPayAmount,
     * and any other value sends notifyPayment false then true.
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
                final MdbResult notifyResult = instance.notifyResult(false);
                testMDBActivity.logResult("notifyResult(false)", notifyResult);
                return;
            }
            case 1: {
                final TestMDBActivity testMDBActivity2 = this.activity;
                final int defaultValue2 = TestMDBActivity.FLAG_ZERO;
                final MdbSerialManager instance2 = MdbSerialManager.INSTANCE;
                final String key = "readHardwareConfig";
                final HardwareConfigRequestFactory requestFactory = HardwareConfigRequestFactory.INSTANCE;
                final HardwareConfigHandler responseHandler = HardwareConfigHandler.INSTANCE;
                // The key string doubles as the log label, and HardwareConfigRequestFactory and
                // HardwareConfigHandler supply the request and read the reply.
                final MdbResult execute = instance2.execute(key, requestFactory, responseHandler);
                testMDBActivity2.logResult("readHardwareConfig", execute);
                return;
            }
            case 2: {
                final TestMDBActivity testMDBActivity3 = this.activity;
                final int defaultValue3 = TestMDBActivity.FLAG_ZERO;
                final MdbSerialManager instance3 = MdbSerialManager.INSTANCE;
                final MdbResult payAmount = instance3.getPayAmount();
                // The decoded line is added only when the call succeeded and returned data. The
                // data is then cast to PmReplyPara, so any other data type would throw here.
                if (payAmount.success && payAmount.data != null) {
                    final int payType = ((PmReplyPara)payAmount.data).payType;
                    String s = null;
                    // Maps payType 0 to Auto, 1 to Cash, 2 to POS and anything else to Unknown,
                    // and the raw number is kept in parentheses. Example: payType 1 and multiple 5
                    // log "getPayAmount => payType=Cash(1), multiple=5".
                    switch (payType) {
                        default: {
                            s = "Unknown";
                            break;
                        }
                        case 2: {
                            s = "POS";
                            break;
                        }
                        case 1: {
                            s = "Cash";
                            break;
                        }
                        case 0: {
                            s = "Auto";
                            break;
                        }
                    }
                    final StringBuilder d = android.support.v4.media.b_2.d("getPayAmount => payType=");
                    d.append(s);
                    d.append("(");
                    d.append(((PmReplyPara)payAmount.data).payType);
                    d.append("), multiple=");
                    d.append(((PmReplyPara)payAmount.data).multiple);
                    testMDBActivity3.appendLog(d.toString());
                }
                // The raw result is logged on every path, after the decoded line when there is
                // one, so failures still show up.
                testMDBActivity3.logResult("getPayAmount", payAmount);
                return;
            }
            default: {
                final TestMDBActivity testMDBActivity4 = this.activity;
                final int defaultValue4 = TestMDBActivity.FLAG_ZERO;
                final MdbSerialManager instance4 = MdbSerialManager.INSTANCE;
                final boolean b = false;
                // Payment notification is turned off first and then on, with each call's result
                // logged in that order.
                final MdbResult notifyPayment = instance4.notifyPayment(b);
                testMDBActivity4.logResult("notifyPayment(false)", notifyPayment);
                final boolean b2 = true;
                final MdbResult notifyPayment2 = instance4.notifyPayment(b2);
                testMDBActivity4.logResult("notifyPayment(true)", notifyPayment2);
                return;
            }
        }
    }

    public TestMdbStatusClickListener(final TestMDBActivity activity, final int action) {
        this.action = action;
        this.activity = activity;
    }
}
