/*
 * Forwards every system-bar visibility change to one owner chosen by kind. Kind 0 re-applies the
 * BaseActivity's system UI, and any other kind hides the system UI of a PaySelectDialog.
 */
package app.ui.common;

import android.view.View;

import app.view.PaySelectDialog;

import com.auto.dh_pad.ui.base.BaseActivity;

/**
 * View.OnSystemUiVisibilityChangeListener：把系统栏可见性变更转交给外部对象处理。
 * kind 0 → {@link BaseActivity#applySystemUi}；
 * 其他 → {@link app.view.PaySelectDialog#hideSystemUi}。
 */
public final class SystemUiListener implements View.OnSystemUiVisibilityChangeListener {

    public final Object target;
    public final int kind;

    public SystemUiListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        switch (kind) {
            case 0:
                // The target must match kind. A mismatched type throws ClassCastException on the
                // first visibility change, not at construction.
                BaseActivity.applySystemUi((BaseActivity) target);
                break;
            default: {
                PaySelectDialog systemUi = (PaySelectDialog) target;
                systemUi.hideSystemUi();
                break;
            }
        }
    }
}
