package com.auto.dh_pad.ui.base;

import android.view.View;

import butterknife.Unbinder;

/**
 * Binding of BaseActivity: the base layout binds no views; the pages' bindings extend it.
 */
public class BaseActivity_ViewBinding implements Unbinder {
    private BaseActivity target;

    public BaseActivity_ViewBinding(BaseActivity target, View source) {
        this.target = target;
    }

    @Override
    public void unbind() {
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;
    }
}
