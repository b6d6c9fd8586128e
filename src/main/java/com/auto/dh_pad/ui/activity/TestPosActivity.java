/*
 * Sets up a serial POS test screen: a logger singleton is kept at construction, then
 * releaseResources registers it as an observer of SerialManager under the key "TestPosActivity"
 * and attaches click listeners to four buttons. Three buttons share singleton listeners, while the
 * custom-command button gets its own listener built from this activity and code 3.
 */
package com.auto.dh_pad.ui.activity;

import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.auto.dh_pad.R;
import com.auto.dh_pad.ui.base.BaseActivity;

import serial.SerialManager;

import app.ui.PosActionListener;
import app.ui.PosQueryListener;
import app.ui.PosSendListener;
import app.ui.ResponseLogger;
import app.ui.ViewClickListener;

public final class TestPosActivity extends BaseActivity {
    public static final int FLAG_ZERO_POS = 0;

    @BindView(R.id.btn_heartbeat) public Button mBtnHeartbeat;
    @BindView(R.id.btn_start_task) public Button mBtnStartTask;
    @BindView(R.id.btn_stop_task) public Button mBtnStopTask;
    @BindView(R.id.btn_customize_cmd) public Button mBtnCustomizeCmd;
    @BindView(R.id.edit_customize_cmd) public EditText mEditCustomizeCmd;
    /**
     * Assigned once in the constructor, so the same ResponseLogger instance is the one registered
     * with SerialManager.
     */
    public final ResponseLogger mLogTag;

    public TestPosActivity() {
        mLogTag = ResponseLogger.INSTANCE;
    }

    @Override
    public final void setupViews() {

    }

    @Override
    public final void setupListeners() {

    }

    @Override
    public final void releaseResources() {
        SerialManager.INSTANCE.addObserver("TestPosActivity", mLogTag);
        mBtnHeartbeat.setOnClickListener(PosSendListener.INSTANCE);
        mBtnStartTask.setOnClickListener(PosQueryListener.INSTANCE);
        mBtnStopTask.setOnClickListener(PosActionListener.SEND_COMMAND);
        // A fresh instance built with this activity and 3, unlike the shared instances on the
        // three buttons above.
        mBtnCustomizeCmd.setOnClickListener(new ViewClickListener(this, 3));
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_pos_test_1024x768;
    }
}
