/*
 * Binds TestUIActivity's two arc progress bars as required views of type ArcProgressBar and nulls
 * them again on unbind, after which a second unbind throws because target is already null. The
 * base binding is set up first and released last.
 */
package com.auto.dh_pad.ui.activity;

import android.view.View;

import butterknife.internal.Utils;

import com.auto.dh_pad.R;
import com.auto.dh_pad.ui.base.BaseActivity_ViewBinding;
import com.auto.dh_pad.ui.widget.ArcProgressBar;

public class TestUIActivity_ViewBinding extends BaseActivity_ViewBinding {
  public TestUIActivity target;

  public TestUIActivity_ViewBinding(TestUIActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mArcProgressBarPot = Utils.findRequiredViewAsType(source, R.id.arcProgressBarPot, "field 'mArcProgressBarPot'", ArcProgressBar.class);
    target.mArcProgressBarCake = Utils.findRequiredViewAsType(source, R.id.arcProgressBarCake, "field 'mArcProgressBarCake'", ArcProgressBar.class);
  }

  @Override
  public final void unbind() {
    TestUIActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mArcProgressBarPot = null;
    target.mArcProgressBarCake = null;

    super.unbind();
  }
}
