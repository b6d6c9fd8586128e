/*
 * A single click listener for several screens, chosen by action code. Code 0 closes the remote
 * order QR dialog, 1 advances a striped progress bar with an animation, 2 cancels a payment, 3
 * sends typed text as a serial command, and any other code dismisses a payment-way picker. The
 * target must be the type the chosen branch casts to.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;

import com.auto.dh_pad.ui.activity.CategoryActivity;
import com.auto.dh_pad.ui.activity.MyCustomProgressBarActivity;
import com.auto.dh_pad.ui.activity.PayActivity1;
import com.auto.dh_pad.ui.activity.TestPosActivity;
import com.auto.dh_pad.ui.widget.StripedProgressHorizontalBar;

import kotlin.jvm.internal.Intrinsics;

import app.helpers.AppLog;
import app.startup.ByteUtils;
import protocol.ControlCommand;
import serial.SerialManager;
import app.view.BarAnimatorListener;
import app.view.PayWayPicker;
import payload.CancelOrderBody;

public final class ViewClickListener implements android.view.View.OnClickListener {
    public final int action;
    public final Object target;

    @Override
    public final void onClick(android.view.View view) {
        switch (action) {
            case 0:
                final CategoryActivity activity0 = (CategoryActivity) target;
                int delayMillis = CategoryActivity.INVALID_CODE;
                activity0.dismissRemoteOrderQrDialog();
                break;
            case 1:
                final MyCustomProgressBarActivity activity = (MyCustomProgressBarActivity) target;
                int defaultCode = MyCustomProgressBarActivity.DEFAULT_CODE;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Progress wraps: once past 1.0 it restarts at 0 before 0.08 is added. Clicks go
                // 0.08, 0.16 and so on, and the click after 1.04 gives 0.08 again.
                if (activity.progressStep > 1.0f) {
                    activity.progressStep = 0.0f;
                }
                final float newProgress = activity.progressStep + 0.08f;
                activity.progressStep = newProgress;
                final StripedProgressHorizontalBar bar = activity.tiltedProgressBar;
                if (bar != null) {
                    ValueAnimator currentAnimator = bar.animator;
                    // A running animation is cancelled so two animators do not drive the bar at
                    // once, and the new one starts from the bar's current fraction.
                    if (currentAnimator != null && currentAnimator.isRunning()) {
                        bar.animator.cancel();
                    }
                    bar.animator = ValueAnimator.ofFloat(bar.progressFraction, newProgress);
                    bar.animator.setDuration(2000);
                    bar.animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    bar.animator.addUpdateListener(new BarAnimatorListener(bar));
                    bar.animator.start();
                }
                break;
            case 2:
                final PayActivity1 activity1 = (PayActivity1) target;
                int defaultInt = PayActivity1.DEFAULT_CODE;
                activity1.showLoading();
                activity1.cancelTimers();
                activity1.resultType = 1;
                // Pay way 3 needs an extra stopPayment call; other pay ways only go through the
                // steps below.
                if (activity1.payEntity.getPayWay() == 3) {
                    activity1.stopPayment();
                }
                // With an order id, the cancel goes to the presenter; with none, control moves
                // straight to production.
                if (!TextUtils.isEmpty(activity1.orderId)) {
                    CancelOrderBody cancelOrderBody = new CancelOrderBody(activity1.orderId);
                    activity1.paymentPresenter.cancelOrder(cancelOrderBody);
                } else {
                    activity1.navigateToProduction();
                }
                break;
            case 3:
                final TestPosActivity activity3 = (TestPosActivity) target;
                int flagZeroPos = TestPosActivity.FLAG_ZERO_POS;
                Intrinsics.checkNotNullParameter(activity3, "this$0");
                EditText mEditCustomizeCmd = activity3.mEditCustomizeCmd;
                if (mEditCustomizeCmd != null) {
                    String string = mEditCustomizeCmd.getText().toString();
                    if (TextUtils.isEmpty(string)) {
                        AppLog.debug("输入的内容为空");
                    } else if (string.length() != 8) {
                        AppLog.debug("输入的内容长度不足8");
                    } else {
                        SerialManager serialManager = SerialManager.INSTANCE;
                        byte[] hexStringToBytes = ByteUtils.hexToBytes(string);
                        Intrinsics.checkNotNullExpressionValue(hexStringToBytes, "hexStringToBytes(txt)");
                        final ControlCommand controlCommand = new ControlCommand();
                        // The command carries option bytes 205 and 3 (205 is stored as -51 in a
                        // signed byte) with the converted payload, and is queued on SerialManager
                        // instead of written directly.
                        controlCommand.optionA = (byte) 205;
                        controlCommand.optionB = (byte) 3;
                        controlCommand.payload = hexStringToBytes;
                        serialManager.enqueueWrite(controlCommand);
                    }
                } else {
                    // A missing edit text is reported as an uninitialized property access and
                    // throws.
                    Intrinsics.throwUninitializedPropertyAccessException("mEditCustomizeCmd");
                    throw null;
                }
                break;
            default:
                final PayWayPicker picker = (PayWayPicker) target;
                final PayWayPicker.PickerCallback callback = picker.callback;
                picker.dismiss();
                break;
        }
    }

    public ViewClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }
}
