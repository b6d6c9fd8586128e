/*
 * Non-cancellable, full-screen loading dialog that keeps the system bars hidden while it is open.
 * The message field is read only once, in onCreate, which the first show triggers, so the field
 * must be set before that; later changes do not reach the screen. The visibility listener set in
 * onCreate is swapped for another one by show, and dismiss detaches the current listener before it
 * closes the dialog. Back presses close the dialog through dismissSafely.
 */
package app.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import app.helpers.AppLog;

import com.auto.dh_pad.R;

public final class SimpleLoadingDialog extends Dialog implements DialogInterface.OnKeyListener {

    public static final int FLAG_DECOR_SYSTEM_UI_VISIBILITY = 0;

    public String message = "";

    public SimpleLoadingDialog(Context context) {
        super(context, R.style.Theme_Dialog);
        // Because the dialog is not cancelable, the framework's back handling alone does not close
        // it; the overrides below close it explicitly.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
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
        // Exceptions from dismiss are printed rather than thrown to the back-key callers.
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void dismiss() {
        if (getWindow() != null) {
            // Removes the listener that re-hides the bars before the window closes.
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
        }
        super.dismiss();
    }

    public final void onBackPressed() {
        super.onBackPressed();
        AppLog.debug("隐藏了 loading onBackPressed");
        dismissSafely();
    }

    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 1 is FEATURE_NO_TITLE; it has to come before setContentView, or the request throws.
        requestWindowFeature(1);
        hideSystemUi();
        // With type 0, the listener calls this dialog's hideSystemUi on every visibility change.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener2(this, 0));
        setContentView(R.layout.dialog_loading);
        this.messageView = (TextView) findViewById(R.id.tv_loading);
        String str = this.message;
        TextView textView = this.messageView;
        if (textView != null) {
            // A null or empty message is shown as an empty string.
            if (TextUtils.isEmpty(str)) {
                str = "";
            }
            textView.setText(str);
        }
    }

    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // 4 is KEYCODE_BACK; returning true consumes every key.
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
        if (getWindow() != null) {
            // Show without focus so the system bars are not brought back
            getWindow().setFlags(8, 8);
            hideSystemUi();
            super.show();
            // Focus is given back right after the window appears, so key events reach the dialog
            // again.
            getWindow().clearFlags(8);
            // Replaces the listener set in onCreate with the dialog package's SystemUiListener.
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new app.dialog.SystemUiListener(this, 2));
        }
    }

    public TextView messageView;
}
