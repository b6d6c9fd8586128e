/*
 * Runs one of four MDB test actions from a single click handler, chosen by the integer given at
 * construction: 0 reports a positive result, 1 opens a payout dialog, 2 starts a payment with a
 * channel and multiple read from the activity, and any other value reports a negative result and a
 * negative payment notice. Every action goes through the shared MdbSerialManager.INSTANCE and
 * hands its outcome to the activity's logResult or appendLog. The dialog path queries both pulse
 * balances before it shows the dialog. It then wires the save and payout buttons to separate
 * listeners that hold the same activity.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.mdb.serial.MdbResult;
import app.mdb.serial.MdbSerialManager;
import app.mdb.serial.PosCommandHandler;
import app.mdb.serial.PosCommandRequestFactory;
import com.auto.dh_pad.R;
import com.auto.dh_pad.ui.activity.TestMDBActivity;
import protocol.params.CheckPara;

import java.util.Arrays;

public final class MdbActionListener
implements View.OnClickListener {
    /**
     * Picks the branch in onClick; any value other than 0, 1 or 2 falls to the default branch, so
     * each action needs its own instance.
     */
    public final int action;
    public final TestMDBActivity activity;

    public MdbActionListener(TestMDBActivity testMDBActivity, int n) {
        this.action = n;
        this.activity = testMDBActivity;
    }

    @Override
    public final void onClick(View object) {
        switch (this.action) {
            case 0: {
                TestMDBActivity testMDBActivity = this.activity;
                testMDBActivity.logResult("notifyResult(true)", MdbSerialManager.INSTANCE.notifyResult(true));
                return;
            }
            case 1: {
                final TestMDBActivity testMDBActivity = this.activity;
                View content = LayoutInflater.from(testMDBActivity).inflate(R.layout.fragment_recharge, null, false);
                // The positive button has no listener, so clicking it only dismisses the dialog,
                // as AlertDialog buttons do by default.
                AlertDialog dialog = new AlertDialog.Builder(testMDBActivity).setTitle("\u627e\u96f6\u529f\u80fd").setView(content).setPositiveButton("\u5173\u95ed", null).create();
                final EditText editText = (EditText) content.findViewById(R.id.et_money_a);
                final EditText editText2 = (EditText) content.findViewById(R.id.et_money_b);
                final EditText editText3 = (EditText) content.findViewById(R.id.et_money);
                final TextView textView = (TextView) content.findViewById(R.id.tv_money_1);
                final TextView textView2 = (TextView) content.findViewById(R.id.tv_money_2);
                final View view = content.findViewById(R.id.tv_status_1);
                final View view2 = content.findViewById(R.id.tv_status_2);
                // Both status views and labels are set to the teal color and (0.00) before any
                // query. A failed query therefore leaves the label at (0.00) and its edit field
                // empty.
                view.setBackgroundColor(testMDBActivity.getColor(R.color.teal_200));
                view2.setBackgroundColor(testMDBActivity.getColor(R.color.teal_200));
                textView.setText("(0.00)");
                textView2.setText("(0.00)");
                MdbSerialManager manager = MdbSerialManager.INSTANCE;
                // Index 0 is logged as A and index 1 as B. Each query returns its result directly,
                // so the dialog appears only after both queries have finished.
                final MdbResult mdbResult = manager.queryPulseBalance(0);
                // Only channel B uses d; channel A computes its own value in d2.
                double d = 0.0;
                if (mdbResult.success) {
                    CheckPara checkPara = (CheckPara) mdbResult.data;
                    // balances are reported in cents
                    double d2 = checkPara != null ? checkPara.status2 / 100.0 : 0.0;
                    // Wrapping the value with Arrays.copyOf only builds the varargs array. For
                    // example, status2 = 1250 becomes 12.50 in the field and (12.50) in the label.
                    String string2 = String.format("%.2f", Arrays.copyOf(new Object[]{d2}, 1));
                    editText.setText(string2);
                    String string3 = String.format("(%.2f)", Arrays.copyOf(new Object[]{d2}, 1));
                    textView.setText(string3);
                    CheckPara checkPara2 = (CheckPara) mdbResult.data;
                    // Logs the raw cent value, or null when the query succeeded but returned no
                    // data, together with the message.
                    testMDBActivity.appendLog(new StringBuilder().append("getPulseBalance(A) => value=")
                            .append(checkPara2 != null ? Integer.valueOf(checkPara2.status2) : null)
                            .append(", msg=").append(mdbResult.errorMessage).toString());
                } else {
                    // On failure, A's field stays empty and its label keeps (0.00).
                    testMDBActivity.appendLog(new StringBuilder().append("getPulseBalance(A) => fail, code=")
                            .append(mdbResult.resultCode).append(", msg=").append(mdbResult.errorMessage).toString());
                }
                // If B's query succeeds with null data, d stays 0.0 and the field shows 0.00.
                final MdbResult mdbResult2 = manager.queryPulseBalance(1);
                if (mdbResult2.success) {
                    CheckPara checkPara = (CheckPara) mdbResult2.data;
                    if (checkPara != null) {
                        d = checkPara.status2 / 100.0;
                    }
                    String string2 = String.format("%.2f", Arrays.copyOf(new Object[]{d}, 1));
                    editText2.setText(string2);
                    String string3 = String.format("(%.2f)", Arrays.copyOf(new Object[]{d}, 1));
                    textView2.setText(string3);
                    CheckPara checkPara2 = (CheckPara) mdbResult2.data;
                    testMDBActivity.appendLog(new StringBuilder().append("getPulseBalance(B) => value=")
                            .append(checkPara2 != null ? Integer.valueOf(checkPara2.status2) : null)
                            .append(", msg=").append(mdbResult2.errorMessage).toString());
                } else {
                    testMDBActivity.appendLog(new StringBuilder().append("getPulseBalance(B) => fail, code=")
                            .append(mdbResult2.resultCode).append(", msg=").append(mdbResult2.errorMessage).toString());
                }
                ((Button) content.findViewById(R.id.btn_save_a)).setOnClickListener(new SaveAListener(editText, testMDBActivity));
                ((Button) content.findViewById(R.id.btn_save_b)).setOnClickListener(new SaveBListener(editText2, testMDBActivity));
                ((Button) content.findViewById(R.id.btn_recharge)).setOnClickListener(new RechargeListener(editText3, testMDBActivity));
                // By the time the dialog shows, the buttons are wired and the fields are
                // prefilled. Each save listener reads whatever is in its field when it is clicked.
                dialog.show();
                return;
            }
            case 2: {
                final TestMDBActivity testMDBActivity = this.activity;
                // Channel and multiple come from the activity's edit fields through
                // parseIntOrDefault. A new request factory is built on each click with these
                // values and used with the shared handler.
                int n = testMDBActivity.parseIntOrDefault(testMDBActivity.editMdbChannel);
                int n2 = testMDBActivity.parseIntOrDefault(testMDBActivity.editMdbMultiple);
                testMDBActivity.logResult("initPayment", MdbSerialManager.INSTANCE.execute("initPayment", new PosCommandRequestFactory(n, n2), PosCommandHandler.INSTANCE));
                return;
            }
            default: {
                TestMDBActivity testMDBActivity = this.activity;
                MdbSerialManager manager = MdbSerialManager.INSTANCE;
                // The negative result goes first, then the negative payment notice; each result is
                // logged on its own, and the second call is made whatever the first returns.
                testMDBActivity.logResult("notifyResult(false)", manager.notifyResult(false));
                testMDBActivity.logResult("notifyPayment(false)", manager.notifyPayment(false));
                return;
            }
        }
    }
}
