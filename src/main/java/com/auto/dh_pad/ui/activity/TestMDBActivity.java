/*
 * Drives a test page for an MDB device: input fields for a device path, a channel and a multiple,
 * sixteen clickable views, and a text log. setupViews prefills the inputs and writes a first log
 * line, and releaseResources hands each clickable view a listener built from this activity and an
 * index. The public helpers let code holding the activity read a number field, append to the log,
 * and report an MdbResult as log lines plus, on failure, a toast.
 */
package com.auto.dh_pad.ui.activity;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.auto.dh_pad.R;
import com.auto.dh_pad.ui.base.BaseActivity;

import app.packet2.Packet;

import app.mdb.serial.MdbResult;

import app.json.JsonUtils;

import kotlin.text.StringsKt;

import app.ui.MdbActionListener;
import app.ui.TestMdbCommandClickListener;
import app.ui.TestMdbSetupClickListener;
import app.ui.TestMdbStatusClickListener;

public final class TestMDBActivity extends BaseActivity {
    public static final int FLAG_ZERO = 0;

    @BindView(R.id.tv_back) public TextView mTvBack;
    @BindView(R.id.edit_mdb_path) public TextView editMdbPath;
    @BindView(R.id.edit_mdb_channel) public EditText editMdbChannel;
    @BindView(R.id.edit_mdb_multiple) public EditText editMdbMultiple;
    @BindView(R.id.btn_mdb_read_hw) public Button btnReadHardware;
    @BindView(R.id.btn_mdb_read_version) public Button btnReadVersion;
    @BindView(R.id.btn_mdb_min_amount) public Button btnReadMinAmount;
    @BindView(R.id.btn_mdb_setting) public Button btnSetting;
    @BindView(R.id.btn_mdb_init_payment) public Button btnInitPayment;
    @BindView(R.id.btn_mdb_query_amount) public Button btnQueryAmount;
    @BindView(R.id.btn_mdb_notify_pay_ok) public Button btnNotifyPayOk;
    @BindView(R.id.btn_mdb_notify_pay_cancel) public Button btnNotifyPayCancel;
    @BindView(R.id.btn_mdb_notify_pay_cancel1) public Button btnNotifyPayCancel1;
    @BindView(R.id.btn_mdb_notify_pay_cancel2) public Button btnNotifyPayCancel2;
    @BindView(R.id.btn_mdb_notify_pay_cancel3) public Button btnNotifyPayCancel3;
    @BindView(R.id.btn_mdb_notify_sell_ok) public Button btnNotifySellOk;
    @BindView(R.id.btn_mdb_notify_sell_fail) public Button btnNotifySellFail;
    @BindView(R.id.btn_mdb_change_balance) public Button btnChangeBalance;
    @BindView(R.id.btn_mdb_change_result) public Button btnChangeResult;
    @BindView(R.id.tv_mdb_log) public TextView tvLog;

    @Override
    public final void setupViews() {
        editMdbPath.setText("/dev/ttyS4");
        editMdbChannel.setText("1");
        // The getter returns editMdbMultiple, so this sets the same view as the field.
        getMultipleEditText().setText("1");
        appendLog("MDB test page ready");
    }
    @Override
    public final void setupListeners() {}
    @Override
    public final void releaseResources() {
        // Each of the four listener classes is created with each index 0 to 3 exactly once across
        // these sixteen views, so a class and index pair belongs to one view only.
        mTvBack.setOnClickListener(new TestMdbSetupClickListener(this, 0));
        btnReadHardware.setOnClickListener(new TestMdbStatusClickListener(this, 1));
        btnReadVersion.setOnClickListener(new TestMdbSetupClickListener(this, 2));
        btnReadMinAmount.setOnClickListener(new TestMdbCommandClickListener(this, 2));
        btnInitPayment.setOnClickListener(new MdbActionListener(this, 2));
        btnQueryAmount.setOnClickListener(new TestMdbStatusClickListener(this, 2));
        btnNotifyPayOk.setOnClickListener(new TestMdbSetupClickListener(this, 3));
        btnNotifyPayCancel.setOnClickListener(new TestMdbCommandClickListener(this, 3));
        btnNotifyPayCancel1.setOnClickListener(new MdbActionListener(this, 3));
        btnNotifyPayCancel2.setOnClickListener(new TestMdbStatusClickListener(this, 3));
        btnNotifyPayCancel3.setOnClickListener(new TestMdbCommandClickListener(this, 0));
        btnNotifySellOk.setOnClickListener(new MdbActionListener(this, 0));
        btnNotifySellFail.setOnClickListener(new TestMdbStatusClickListener(this, 0));
        btnChangeBalance.setOnClickListener(new TestMdbSetupClickListener(this, 1));
        btnChangeResult.setOnClickListener(new TestMdbCommandClickListener(this, 1));
        btnSetting.setOnClickListener(new MdbActionListener(this, 1));
    }
    @Override
    public final int getLayoutId() { return R.layout.activity_mdb_test_1024x768; }
    public final EditText getMultipleEditText() {
        return editMdbMultiple;
    }

    public final void appendLog(String message) {
        StringBuilder builder = new StringBuilder();
        // Existing text, a newline and the message are joined and then trimmed, so an empty log
        // plus "MDB test page ready" gives just "MDB test page ready" with no leading blank line;
        // trimming also drops trailing whitespace of the message.
        String text = StringsKt.trim(builder.append(tvLog.getText()).append('\n').append(message).toString()).toString();
        tvLog.setText(text);
    }

    // Falls back to 1 when the text is empty or not a number
    public final int parseIntOrDefault(EditText editText) {
        // The start value is also the fallback, since any exception during parsing leaves it
        // untouched.
        int value = 1;

        try {
            String text = StringsKt.trim(editText.getText().toString()).toString();
            if (text.length() != 0) {
                // For " 12 " the trimmed text gives 12; "abc" or "3000000000" make parseInt throw,
                // so 1 is returned.
                value = Integer.parseInt(text);
            }
        } catch (Exception e) {
        }
        return value;
    }

    public final <T extends Packet> void logResult(String name, MdbResult<T> result) {
        // A failure logs the result code and message and also raises a toast; success only logs.
        if (result.success ) {
            this.appendLog(name + " => success");
        } else {
            this.appendLog(name + " => fail, code=" + result.resultCode + ", msg=" + result.errorMessage);
            this.showToast("失败: " + result.errorMessage);
        }

        // Data is logged whether or not the call succeeded, as long as it is non-null.
        if (result.data != null) {
            String text = null;

            // JSON output is preferred; if serialisation throws, the object's toString is logged
            // instead.
            try {
                text = JsonUtils.toJson(result.data);
            } catch (Exception e) {
                text = result.data.toString();
            }

            this.appendLog(name + " data => " + text);
        }

    }
}
