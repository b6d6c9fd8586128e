/*
 * Handles three click actions that share one listener class, with the integer given at
 * construction picking which one runs. One action backs out of a payment, one leaves the
 * payment-error screen for home, and the third submits a device registration. The registration
 * path reads the typed device number and rejects empty input and rapid repeat clicks. It then
 * sends the request on an IO thread, takes the result on the main thread, and hides the soft
 * keyboard if the screen measurement shows it is open.
 */
package app.ui;

import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.auto.dh_pad.R;
import com.auto.dh_pad.net.request.api.Api;
import com.auto.dh_pad.ui.activity.PayActivity;
import com.auto.dh_pad.ui.activity.PayErrorActivity;
import com.auto.dh_pad.ui.activity.RegisterDeviceActivity;
import com.auto.dh_pad.ui.base.BaseActivity;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;

import app.helpers.AppLog;
import app.logupload.UploadThrottle;
import navigation.ActivityManager;
import navigation.ActivityStack;
import app.net.ApiClient;
import app.payment.presenter.RegisterDeviceCallback;
import app.payment.presenter.RegisterDevicePresenter;
import contract.RegisterDeviceView;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import app.util.KeyboardState;
import payload.RegisterBody;

import java.util.Objects;

public final class ActivityClickListener implements android.view.View.OnClickListener
{
    /**
     * Picks the branch in onClick: 0 is the payment back action, 1 is the payment-error home
     * action, and any other value is device registration. The stored activity must be the matching
     * subclass, or that branch's cast throws ClassCastException.
     */
    public final int kind;
    public final BaseActivity activity;

    @Override
    public final void onClick(final View view) {
        switch (kind) {
            case 0: {
                PayActivity payActivity = (PayActivity)this.activity;
                final int value = PayActivity.DEFAULT_RESULT_TYPE;
                Objects.requireNonNull(payActivity);
                // Records the pay way, the order id and whether the paid amount was enough, taken
                // at the moment of the click, before any cancel work changes them.
                AppLog.logMessage("用户点击返回 -> payWay=" + payActivity.mPayEntity.getPayWay() + ", orderId=" + payActivity.mOrderId + ", isPaymentAmountEnough=" + payActivity.isPaymentAmountEnough);
                payActivity.showLoading();
                // The result type is set to 1 before either cancel path starts, so whatever those
                // paths do next sees the back-click result.
                payActivity.mResultType = 1;
                // With auto-cancel on, a canceling dialog is shown and the cancel is scheduled
                // through the payment flow. Otherwise the order cancel is requested directly and
                // then the screen navigates away.
                if (payActivity.mAutoCancelOrder) {
                    payActivity.showCancelingDialog();
                    payActivity.scheduleCancelPaymentThenMaybeCancelOrder("用户点击返回", payActivity.mAutoCancelOrder);
                } else {
                    payActivity.requestCancelOrderThenNavigate("用户点击返回");
                }
                return;
            }
            case 1: {
                PayErrorActivity payErrorActivity = (PayErrorActivity)this.activity;
                final int value = PayErrorActivity.DEFAULT_CODE;
                Objects.requireNonNull(payErrorActivity);
                // Home is started before the error activity is finished, so the stack is not left
                // empty between the two calls.
                ActivityManager.getInstance().startHomeActivity(payErrorActivity);
                ActivityStack.INSTANCE.finishActivity(payErrorActivity);
                return;
            }
            default: {
                RegisterDeviceActivity registerDeviceActivity = (RegisterDeviceActivity)this.activity;
                final String s = registerDeviceActivity.mEditDeviceNumber.getText().toString().trim();
                // Input that is only spaces trims to an empty string, which is rejected here with
                // a toast.
                if (TextUtils.isEmpty((CharSequence)s)) {
                    ToastUtils.showShort(registerDeviceActivity.getString(R.string.device_id_empty));
                }
                else if (!UploadThrottle.tryAcquire("ClickBtnFilter", 1L)) {
                    ToastUtils.showShort(registerDeviceActivity.getString(R.string.click_to_fast));
                }
                else {
                    // Clears the hint from any earlier attempt before the new request is sent.
                    registerDeviceActivity.mTvRequestHint.setText((CharSequence)"");
                    final RegisterDevicePresenter mPresenter = registerDeviceActivity.mPresenter;
                    final RegisterBody registerBody = new RegisterBody(s);
                    Objects.requireNonNull(mPresenter);
                    AppLog.logMessage("设备注册->" + registerBody);
                    final RegisterDeviceView registerView = mPresenter.view;
                    Objects.requireNonNull(registerView);
                    ((RegisterDeviceActivity)registerView).showLoading();
                    final Api api = ApiClient.Holder.INSTANCE.api;
                    // The request is subscribed on an IO thread and observed on the main thread.
                    // RegisterDeviceCallback handles the reply, so this method returns before the
                    // result arrives.
                    api.onRegisterDevice(registerBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RegisterDeviceCallback(mPresenter));
                    final Window weakReferenceObj = registerDeviceActivity.getWindow();
                    Objects.requireNonNull(weakReferenceObj, "Argument 'window' of type Window (#0 out of 1, zero-based) is marked by @androidx.annotation.NonNull but got null for it");
                    final View decorView = weakReferenceObj.getDecorView();
                    final Rect rect = new Rect();
                    decorView.getWindowVisibleDisplayFrame(rect);
                    Log.d("KeyboardUtils", android.support.v4.media.b_2.d("getDecorViewInvisibleHeight: ").append(decorView.getBottom() - rect.bottom).toString());
                    // Gap between the decor view's bottom and the visible frame's bottom, in
                    // pixels, used to tell whether the keyboard is showing.
                    int abs = Math.abs(decorView.getBottom() - rect.bottom);
                    int n;
                    // A gap no larger than the status bar plus navigation bar is stored as the
                    // baseline and counts as no keyboard. Example: bars 60+90=150 and a gap of 150
                    // store baseline 150 and give 0; a later gap of 900 gives 900−150=750, so the
                    // keyboard is hidden.
                    if (abs > BarUtils.getStatusBarHeight() + BarUtils.getNavBarHeight()) {
                        n = abs - KeyboardState.baseInvisibleHeight;
                    }
                    else {
                        KeyboardState.baseInvisibleHeight = abs;
                        n = 0;
                    }
                    int b = (n > 0) ? 1 : 0;
                    // hide the soft keyboard if it is currently showing
                    if (b != 0) {
                        final Window weakReferenceObj2 = registerDeviceActivity.getWindow();
                        Objects.requireNonNull(weakReferenceObj2, "Argument 'window' of type Window (#0 out of 1, zero-based) is marked by @androidx.annotation.NonNull but got null for it");
                        // hideSoftInputFromWindow needs a window token. Without a focused view, a
                        // 0×0 EditText tagged "keyboardTagView" is reused or added to the decor
                        // view and given focus to supply one.
                        View currentFocus = weakReferenceObj2.getCurrentFocus();
                        if (currentFocus == null) {
                            final View decorView2 = weakReferenceObj2.getDecorView();
                            currentFocus = decorView2.findViewWithTag("keyboardTagView");
                            if (currentFocus == null) {
                                currentFocus = new EditText(weakReferenceObj2.getContext());
                                currentFocus.setTag("keyboardTagView");
                                ((ViewGroup)decorView2).addView(currentFocus, 0, 0);
                            }
                            currentFocus.requestFocus();
                        }
                        final InputMethodManager systemService = (InputMethodManager)Utils.getApp().getSystemService("input_method");
                        // A null input method service is skipped, and the keyboard is then left as
                        // it is.
                        if (systemService != null) {
                            systemService.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                        }
                    }
                }
                return;
            }
        }
    }

    public ActivityClickListener(final BaseActivity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;
    }
}
