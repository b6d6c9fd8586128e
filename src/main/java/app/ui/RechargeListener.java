/*
 * Reads a payout amount typed in the dialog, converts it using the smallest payout unit reported
 * by the MDB manager, and requests the payout. The outcome goes to the activity's log and to a
 * toast. Empty, unparsable, zero and negative input all end with a toast instead of a payout
 * request.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;

import app.mdb.serial.MdbResult;
import app.mdb.serial.MdbSerialManager;
import com.auto.dh_pad.ui.activity.TestMDBActivity;
import protocol.params.MpReplyPara;

public final class RechargeListener
implements View.OnClickListener {
    public final EditText input;
    public final TestMDBActivity activity;

    public RechargeListener(EditText editText, TestMDBActivity testMDBActivity) {
        this.input = editText;
        this.activity = testMDBActivity;
    }

    @Override
    public final void onClick(View object) {
        EditText editText = this.input;
        TestMDBActivity testMDBActivity = this.activity;
        String text = kotlin.text.StringsKt.trim((CharSequence) editText.getText().toString()).toString();
        // An empty field becomes "0" and unparsable text becomes 0.0, so both reach the rejection
        // branch below.
        Double parsed = kotlin.text.StringsKt.toDoubleOrNull(text.length() == 0 ? "0" : text);
        double d;
        if (parsed != null) {
            d = parsed;
        } else {
            d = 0.0;
        }
        MdbSerialManager manager = MdbSerialManager.INSTANCE;
        // The minimum-unit query runs on every click, even when the amount is then rejected.
        MpReplyPara reply = (MpReplyPara) manager.getMinPayoutAmount().data;
        // smallest payout unit, reported in cents
        double d2 = reply != null ? reply.value / 100.0 : 0.01;
        if (d <= 0.0) {
            testMDBActivity.showToast("\u627e\u96f6\u91d1\u989d\u4e0d\u80fd\u5c0f\u4e8e\u7b49\u4e8e0");
        } else {
            // The amount is divided by the unit, rounded to whole units, then multiplied by 100.
            // For example, 5.00 with a unit of 0.50 gives 10 units and sends 1000, while 0.30 with
            // a unit of 0.50 rounds 0.6 to 1 and sends 100.
            MdbResult mdbResult = manager.changeBalance((int) Math.round(d / d2) * 100);
            testMDBActivity.appendLog(new StringBuilder().append("changeBalance => ").append(mdbResult.success)
                    .append(", code=").append(mdbResult.resultCode)
                    .append(", msg=").append(mdbResult.errorMessage).toString());
            testMDBActivity.showToast(mdbResult.success ? "\u5df2\u53d1\u8d77\u627e\u96f6"
                    : new StringBuilder().append("\u627e\u96f6\u5931\u8d25: ").append(mdbResult.errorMessage).toString());
        }
    }
}
