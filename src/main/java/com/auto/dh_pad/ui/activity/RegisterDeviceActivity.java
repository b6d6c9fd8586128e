/*
 * Lets the user confirm a device number for registration and reacts to outcomes reported back
 * through RegisterDeviceView. setupViews fills the version label and the number field, then
 * creates the presenter with this activity as its view, and releaseResources attaches the confirm
 * button's click and long-click listeners. Loading is shown when a register request starts and
 * hidden on retry. A register failure stays on this screen and clears the stored register state,
 * while payment-way and currency failures still move on to the main screen.
 */
package com.auto.dh_pad.ui.activity;

import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.auto.dh_pad.R;
import com.auto.dh_pad.ui.base.BaseActivity;
import com.blankj.utilcode.util.ToastUtils;

import app.helpers.AppLog;
import app.helpers.AppPrefs;

import app.payment.presenter.RegisterDevicePresenter;

import app.ui.ActivityClickListener;
import app.ui.ActivityLongClickListener;

import navigation.ActivityManager;
import navigation.ActivityStack;

import contract.RegisterDeviceView;

import app.config.AppLanguage;

public class RegisterDeviceActivity extends BaseActivity implements RegisterDeviceView {
    @BindView(R.id.tv_version)
    public TextView mTvVersion;
    @BindView(R.id.tv_request_hint)
    public TextView mTvRequestHint;
    @BindView(R.id.edit_device_number)
    public EditText mEditDeviceNumber;
    @BindView(R.id.btn_determine)
    public Button mBtnDetermine;

    public RegisterDevicePresenter mPresenter;
    /** Kind marker read by the dispatch classes. */
    public static final int INITIAL_FLAG = 0;

    @Override
    public final void setupViews() {
        mTvVersion.setText("52602211");
        String localDeviceNum = AppPrefs.getDeviceNumber();
        // The stored device number wins; when it is null or empty the field gets a fixed default
        // instead.
        mEditDeviceNumber.setText(TextUtils.isEmpty(localDeviceNum) ? "ACME-JM0000001-110115-00000-00" : localDeviceNum);
        // Created only here, so mPresenter stays null until setupViews has run.
        mPresenter = new RegisterDevicePresenter(this);
    }

    @Override
    public final void setupListeners() {

    }

    @Override
    public final void releaseResources() {
        // Both listeners receive this activity plus an integer code, 2 for the click and 1 for the
        // long click.
        mBtnDetermine.setOnClickListener(new ActivityClickListener(this, 2));
        mBtnDetermine.setOnLongClickListener(new ActivityLongClickListener(this, 1));
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_register_device_1024x768;
    }

    public final void onRegisterRequested() {
        showLoading();
    }

    public final void showRegisterFail(int error, String mExMsg) {
        // The message is the label, "->", the code, ":" and the detail; for error 404 and detail
        // "not found" it ends in "->404:not found". The same text goes to the log, a short toast
        // and the hint view.
        String msg = getString(R.string.device_register_fail) + "->" + error + ":" + mExMsg;
        AppLog.logMessage(msg);
        ToastUtils.showShort(msg);
        mTvRequestHint.setText(msg);
        AppPrefs.resetRegisterState();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    public final void onLoadPaymentWayFail(int error, String mExMsg) {
        AppLog.logMessage("onLoadPaymentWayFail, error:" + error + ", msg:" + mExMsg);
        // The shared payment-way list is emptied before leaving, so later screens see no entries
        // from an earlier load.
        AppLanguage.paymentWays.clear();
        // Main is opened and then the activity flow is launched, both from this activity; the
        // currency failure below uses the same pair.
        ActivityManager.getInstance().openMain(RegisterDeviceActivity.this);
        ActivityStack.ActivityFlow.launch(RegisterDeviceActivity.this);
    }

    public final void handleGetCurrencyFail(int error, String mExMsg) {
        // Unlike the payment-way failure, no shared list is cleared here; only the log line
        // differs before the same navigation.
        AppLog.logMessage("获取货币失败  error->" + error + ", mExMsg->" + mExMsg);
        ActivityManager.getInstance().openMain(RegisterDeviceActivity.this);
        ActivityStack.ActivityFlow.launch(RegisterDeviceActivity.this);
    }

    public final void onRetry() {
        // Counterpart to onRegisterRequested, hiding the loading shown there.
        hideLoading();
    }
}
