/*
 * Shows the production layout with its process image loaded in rounded form through ImageLoader;
 * the remaining lifecycle hooks only defer to the base class.
 */
package com.auto.dh_pad.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.auto.dh_pad.R;
import com.auto.dh_pad.ui.base.BaseActivity;

import app.helpers.ImageLoader;

public class TestActivity extends BaseActivity {
    @Override
    public final void setupViews() {

    }

    @Override
    public final void setupListeners() {
        // Looked up directly by id rather than through a bound field; if the layout lacks that id,
        // findViewById returns null.
        ImageView mImageProductionProcess = findViewById(R.id.image_production_process);
        ImageLoader.loadRounded(this, mImageProductionProcess, R.mipmap.icon_production_animation);
    }

    @Override
    public final void releaseResources() {

    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_production_1024x768;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
