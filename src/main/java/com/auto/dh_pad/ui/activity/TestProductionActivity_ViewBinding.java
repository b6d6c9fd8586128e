/*
 * Binds TestProductionActivity's seven view fields to its layout and releases them. The
 * constructor calls the base binding first, then fetches each view by id as a required view cast
 * to the field's type, so a missing id or a wrong view class fails right there with the quoted
 * field name in the message. unbind takes the target, marks the binding cleared, nulls all seven
 * fields and then lets the base class release its own.
 */
package com.auto.dh_pad.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.internal.Utils;

import com.auto.dh_pad.R;
import com.auto.dh_pad.ui.base.BaseActivity_ViewBinding;
import com.auto.dh_pad.ui.widget.ArcProgressBar;
import com.auto.dh_pad.ui.widget.StripedProgressBar;

public class TestProductionActivity_ViewBinding extends BaseActivity_ViewBinding {
  public TestProductionActivity target;

  public TestProductionActivity_ViewBinding(TestProductionActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mArcProgressBarPot = Utils.findRequiredViewAsType(source, R.id.arcProgressBarPot, "field 'mArcProgressBarPot'", ArcProgressBar.class);
    target.mArcProgressBarCake = Utils.findRequiredViewAsType(source, R.id.arcProgressBarCake, "field 'mArcProgressBarCake'", ArcProgressBar.class);
    target.mStripedProgressBar = Utils.findRequiredViewAsType(source, R.id.stripe_progress_bar, "field 'mStripedProgressBar'", StripedProgressBar.class);
    target.mVideoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'mVideoPlayer'", VideoView.class);
    target.mTvTemperature = Utils.findRequiredViewAsType(source, R.id.tv_temperature, "field 'mTvTemperature'", TextView.class);
    target.mLinearProcessZh = Utils.findRequiredViewAsType(source, R.id.linear_process_zh, "field 'mLinearProcessZh'", LinearLayout.class);
    target.mLinearProcessEn = Utils.findRequiredViewAsType(source, R.id.linear_process_en, "field 'mLinearProcessEn'", LinearLayout.class);
  }

  @Override
  public final void unbind() {
    TestProductionActivity target = this.target;
    // target is set to null just below, so a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mArcProgressBarPot = null;
    target.mArcProgressBarCake = null;
    target.mStripedProgressBar = null;
    target.mVideoPlayer = null;
    target.mTvTemperature = null;
    target.mLinearProcessZh = null;
    target.mLinearProcessEn = null;

    super.unbind();
  }
}
