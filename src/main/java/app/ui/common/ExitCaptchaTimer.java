/*
 * Counts down the exit-verification dialog held in dialogs[0]. Each second it rewrites the
 * dialog's title with the remaining seconds. When the time runs out, it dismisses the dialog and
 * shows a timeout toast.
 */
package app.ui.common;

import android.app.AlertDialog;
import android.os.CountDownTimer;

import com.auto.dh_pad.ui.base.BaseActivity;

/**
 * 退出验证对话框的 30s CountDownTimer（tick 1000ms / 终止 30000ms）。
 * 每秒在标题中显示剩余秒数；结束时关闭对话框并提示超时。
 */
public final class ExitCaptchaTimer extends CountDownTimer {

    public final BaseActivity activity;
    /**
     * The dialog is read at every callback, so one stored after construction is still seen. A null
     * slot makes both callbacks skip the dialog, but onFinish still shows the toast.
     */
    public final AlertDialog[] dialogs;

    public ExitCaptchaTimer(BaseActivity activity, AlertDialog[] dialogs) {
        super(30000, 1000);
        this.activity = activity;
        this.dialogs = dialogs;
    }

    @Override
    public void onFinish() {
        if (dialogs[0] != null && dialogs[0].isShowing()) {
            dialogs[0].dismiss();
        }
        activity.showToast("输入超时，请重试");
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (dialogs[0] != null && dialogs[0].isShowing()) {
            // Integer division floors the value, so 29,500 ms left shows as 29.
            dialogs[0].setTitle("退出验证（" + (millisUntilFinished / 1000) + "秒）");
        }
    }
}
