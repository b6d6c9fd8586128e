/*
 * Provides a bare activity that only supplies activity_update as its layout; every setup and
 * release hook is empty and onCreate just defers to BaseActivity.
 */
package com.auto.dh_pad.ui.activity;

import android.os.Bundle;

import com.auto.dh_pad.R;
import com.auto.dh_pad.ui.base.BaseActivity;

public class UpdateActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void setupViews() {

    }

    @Override
    public final void setupListeners() {
    }

    @Override
    public final void releaseResources() {

    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_update;
    }
}
