/*
 * Looks up the production page's arcs, striped bar, video view, temperature text and both language
 * layouts in the inflated layout and assigns them to ProductionActivity fields after the base
 * binding runs. Each lookup is required, so a missing id or a view of the wrong type fails binding
 * instead of leaving a field null.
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

public class ProductionActivity_ViewBinding extends BaseActivity_ViewBinding {
  public ProductionActivity target;

  public ProductionActivity_ViewBinding(ProductionActivity target, View source) {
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
    ProductionActivity target = this.target;
    // A second unbind throws because the first call clears target. The activity fields are nulled
    // before the base bindings are released.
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
