/*
 * Wires the views of TestPosActivity's layout into its five fields and clears them again. The
 * constructor lets the base binding run first, then looks up each view by id as a required view of
 * the stated type. unbind reverses this, nulling the fields before handing over to the base class,
 * and it can run only once per binding.
 */
package com.auto.dh_pad.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.internal.Utils;

import com.auto.dh_pad.R;
import com.auto.dh_pad.ui.base.BaseActivity_ViewBinding;

public final class TestPosActivity_ViewBinding extends BaseActivity_ViewBinding {
  public TestPosActivity target;

  public TestPosActivity_ViewBinding(TestPosActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mEditCustomizeCmd = Utils.findRequiredViewAsType(source, R.id.edit_customize_cmd, "field 'mEditCustomizeCmd'", EditText.class);
    target.mBtnHeartbeat = Utils.findRequiredViewAsType(source, R.id.btn_heartbeat, "field 'mBtnHeartbeat'", Button.class);
    target.mBtnStartTask = Utils.findRequiredViewAsType(source, R.id.btn_start_task, "field 'mBtnStartTask'", Button.class);
    target.mBtnStopTask = Utils.findRequiredViewAsType(source, R.id.btn_stop_task, "field 'mBtnStopTask'", Button.class);
    target.mBtnCustomizeCmd = Utils.findRequiredViewAsType(source, R.id.btn_customize_cmd, "field 'mBtnCustomizeCmd'", Button.class);
  }

  @Override
  public final void unbind() {
    TestPosActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditCustomizeCmd = null;
    target.mBtnHeartbeat = null;
    target.mBtnStartTask = null;
    target.mBtnStopTask = null;
    target.mBtnCustomizeCmd = null;

    super.unbind();
  }
}
