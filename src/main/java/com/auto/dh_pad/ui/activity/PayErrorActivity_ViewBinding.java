/*
 * Binds the pay error page's timer text and back button into PayErrorActivity after the base
 * binding runs, and clears both fields again in unbind.
 */
package com.auto.dh_pad.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.auto.dh_pad.R;
import com.auto.dh_pad.ui.base.BaseActivity_ViewBinding;

public class PayErrorActivity_ViewBinding extends BaseActivity_ViewBinding {
  public PayErrorActivity target;

  public PayErrorActivity_ViewBinding(PayErrorActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mTvTimerInfo = Utils.findRequiredViewAsType(source, R.id.tv_timer_info, "field 'mTvTimerInfo'", TextView.class);
    target.mBtnBackPreviousPage = Utils.findRequiredViewAsType(source, R.id.btn_back_previous_page, "field 'mBtnBackPreviousPage'", Button.class);
  }

  @Override
  public final void unbind() {
    PayErrorActivity target = this.target;
    // Calling unbind a second time throws, because the first call clears target before nulling the
    // fields and releasing the base bindings.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTimerInfo = null;
    target.mBtnBackPreviousPage = null;

    super.unbind();
  }
}
