/*
 * Non-cancellable, full-screen dialog that shows one message and keeps the system bars hidden for
 * as long as it is open. onCreate hides the bars, registers a listener that hides them again on
 * every visibility change, and pushes the stored message into the text view. show repeats the
 * hiding around a show without focus. A setMessage call made before onCreate finds no view and is
 * dropped. dismiss detaches the listener before it closes the dialog, and back presses close the
 * dialog through dismissSafely.
 */
package app.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.media.b_2;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import app.dialog.SystemUiListener;
import app.helpers.AppLog;

import com.auto.dh_pad.R;

public final class LoadingDialog extends Dialog implements DialogInterface.OnKeyListener {

    public static final int FLAG_DECOR_SYSTEM_UI_VISIBILITY = 0;

    public String message;

    public LoadingDialog(Context context, String str) {
        super(context, R.style.Theme_Dialog);
        // Because the dialog is not cancelable, the framework's own back handling does not close
        // it; onBackPressed and onKey close it themselves.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.message = str;
    }

    public final void hideSystemUi() {
        if (getWindow() != null) {
            // 1024 is FLAG_FULLSCREEN, passed as both value and mask, so only that bit changes.
            getWindow().setFlags(1024, 1024);
            // Immersive sticky fullscreen with the navigation bar hidden
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }

    public final void dismissSafely() {
        // Any exception from dismiss is caught and printed, so a failed close never propagates to
        // the back-key callers.
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void dismiss() {
        if (getWindow() != null) {
            // Removes the listener that re-hides the bars, so it cannot act on a window that is
            // being closed.
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
        }
        super.dismiss();
        AppLog.logMessage("取消交易，关闭弹框提示");
    }

    public final void onBackPressed() {
        super.onBackPressed();
        AppLog.debug("隐藏了 loading onBackPressed");
        dismissSafely();
    }

    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 1 is FEATURE_NO_TITLE; it has to be requested before setContentView, or the request
        // throws.
        requestWindowFeature(1);
        hideSystemUi();
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this, 0));
        setContentView(R.layout.dialog_cancel);
        this.messageView = (TextView) findViewById(R.id.tv_loading);
        setMessage(this.message);
        // The window spans the full width (-1, MATCH_PARENT) and wraps its content in height (-2,
        // WRAP_CONTENT).
        getWindow().setLayout(-1, -2);
    }

    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // 4 is KEYCODE_BACK. Returning true consumes every key, not only the back key.
        if (i == 4) {
            AppLog.debug("隐藏了 loading");
            dismissSafely();
        }
        return true;
    }

    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Consumes every touch that reaches the dialog, which bypasses the default handling of
        // touches outside it.
        return true;
    }

    public final void show() {
        TextView textView = this.messageView;
        if (textView != null) {
            // On the first show the view is still null, because super.show below is what triggers
            // onCreate, so only the plain line is logged.
            AppLog.logMessage(b_2.d("取消交易，显示弹框提示 ->").append(textView.getText().toString()).toString());
        } else {
            AppLog.logMessage("取消交易，显示弹框提示");
        }
        if (getWindow() != null) {
            // Show without focus so the system bars are not brought back
            getWindow().setFlags(8, 8);
            hideSystemUi();
            super.show();
            // Focus is given back right after the window appears, so the dialog can receive key
            // events again.
            getWindow().clearFlags(8);
            // Replaces the listener that onCreate installed with the dialog package's
            // SystemUiListener.
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiListener(this, 1));
        }
    }

    public final void setMessage(String str) {
        TextView textView = this.messageView;
        if (textView != null) {
            // Null or empty text is shown as an empty string.
            if (TextUtils.isEmpty(str)) {
                str = "";
            }
            textView.setText(str);
        }
    }

    public TextView messageView;
}
