/*
 * Placeholder screen that only supplies the activity_abnormal layout to BaseActivity; it sets up
 * no views or listeners and has nothing to release.
 */
package com.auto.dh_pad.ui.activity;

import android.os.Bundle;

import com.auto.dh_pad.R;
import com.auto.dh_pad.ui.base.BaseActivity;

public class AbnormalActivity extends BaseActivity {
  @Override
  public void setupViews() {
  }

  @Override
  public void setupListeners() {

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

  }

  @Override
  public void releaseResources() {

  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_abnormal;
  }
}
