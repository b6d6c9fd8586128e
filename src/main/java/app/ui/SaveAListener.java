/*
 * Sends the amount typed for channel A, index 0, as a pulse balance request through
 * MdbSerialManager.INSTANCE. It then logs the success flag, result code and message, and shows a
 * success or failure toast. SaveBListener does the same for index 1.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;

import app.mdb.serial.MdbResult;
import app.mdb.serial.MdbSerialManager;
import com.auto.dh_pad.ui.activity.TestMDBActivity;

public final class SaveAListener
implements View.OnClickListener {
    public final EditText input;
    public final TestMDBActivity activity;

    public SaveAListener(EditText editText, TestMDBActivity testMDBActivity) {
        this.input = editText;
        this.activity = testMDBActivity;
    }

    @Override
    public final void onClick(View object) {
        EditText editText = this.input;
        TestMDBActivity testMDBActivity = this.activity;
        String text = kotlin.text.StringsKt.trim((CharSequence) editText.getText().toString()).toString();
        // Empty and unparsable input both fall back to 0.01, so an empty field sends 1 cent. No
        // range check follows: 0 sends 0 and -1 sends -100.
        Double parsed = kotlin.text.StringsKt.toDoubleOrNull(text.length() == 0 ? "0.01" : text);
        double d = parsed != null ? parsed.doubleValue() : 0.01;
        // amount is sent in cents
        MdbResult mdbResult = MdbSerialManager.INSTANCE.requestPulseBalance(0, (int) Math.round(d * 100));
        testMDBActivity.appendLog(new StringBuilder().append("pulseBalance(A) => ").append(mdbResult.success)
                .append(", code=").append(mdbResult.resultCode)
                .append(", msg=").append(mdbResult.errorMessage).toString());
        testMDBActivity.showToast(mdbResult.success ? "A\u8109\u51b2\u8bbe\u7f6e\u6210\u529f"
                : new StringBuilder().append("A\u8109\u51b2\u8bbe\u7f6e\u5931\u8d25: ").append(mdbResult.errorMessage).toString());
    }
}
