/*
 * Binds the four welcome views, found by id in the inflated layout, into the activity's public
 * fields. unbind clears those fields again and then delegates to the base binding.
 */
package com.auto.dh_pad.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.auto.dh_pad.R;
import com.auto.dh_pad.ui.base.BaseActivity_ViewBinding;

public class WelcomeActivity_ViewBinding extends BaseActivity_ViewBinding {
  public WelcomeActivity activity;

  public WelcomeActivity_ViewBinding(WelcomeActivity target, View source) {
    super(target, source);

    this.activity = target;

    // A missing view, or one of the wrong type, makes the required lookup throw, so the layout
    // must contain all four ids.
    target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
    target.mImageBottom = Utils.findRequiredViewAsType(source, R.id.img_bottom, "field 'mImageBottom'", ImageView.class);
    target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mTvVersion'", TextView.class);
    target.mRlWelcome = Utils.findRequiredViewAsType(source, R.id.rl_welcome, "field 'mRlWelcome'", RelativeLayout.class);
  }

  @Override
  public final void unbind() {
    WelcomeActivity target = this.activity;
    // Unbinding twice throws because the target reference was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.mImage = null;
    target.mImageBottom = null;
    target.mTvVersion = null;
    target.mRlWelcome = null;

    super.unbind();
  }
}
