/*
 * Binds the production result screen's two arc progress bars, timer text, continue button and
 * temperature text onto the activity's fields, and nulls them again on unbind. The constructor
 * lets the base binding run first, then looks up each view by id under the source view, and
 * ButterKnife's lookup throws if a view is absent or of another type.
 */
package com.auto.dh_pad.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.auto.dh_pad.R;
import com.auto.dh_pad.ui.base.BaseActivity_ViewBinding;
import com.auto.dh_pad.ui.widget.ArcProgressBar;

public class ProductionResultActivity_ViewBinding extends BaseActivity_ViewBinding {
  public ProductionResultActivity activity;

  public ProductionResultActivity_ViewBinding(ProductionResultActivity target, View source) {
    super(target, source);

    this.activity = target;

    target.mArcProgressBarPot = Utils.findRequiredViewAsType(source, R.id.arcProgressBarPot, "field 'mArcProgressBarPot'", ArcProgressBar.class);
    target.mArcProgressBarCake = Utils.findRequiredViewAsType(source, R.id.arcProgressBarCake, "field 'mArcProgressBarCake'", ArcProgressBar.class);
    target.mTvTimerInfo = Utils.findRequiredViewAsType(source, R.id.tv_timer_info, "field 'mTvTimerInfo'", TextView.class);
    target.mBtnContinue = Utils.findRequiredViewAsType(source, R.id.btn_continue, "field 'mBtnContinue'", Button.class);
    target.mTvTemperature = Utils.findRequiredViewAsType(source, R.id.tv_temperature, "field 'mTvTemperature'", TextView.class);
  }

  @Override
  public final void unbind() {
    // Reading and then nulling the held activity makes a second unbind throw instead of touching
    // released views; the base binding is unbound only after this class's own fields are cleared.
    ProductionResultActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.mArcProgressBarPot = null;
    target.mArcProgressBarCake = null;
    target.mTvTimerInfo = null;
    target.mBtnContinue = null;
    target.mTvTemperature = null;

    super.unbind();
  }
}
