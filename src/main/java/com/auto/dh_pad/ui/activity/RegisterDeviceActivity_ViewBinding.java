/*
 * Binds the registration screen's version text, request hint, device-number field and confirm
 * button onto the activity's public fields, and nulls them on unbind. Views are found by id under
 * the source view after the base binding has run, and a missing view or one of the wrong type
 * makes ButterKnife's lookup throw.
 */
package com.auto.dh_pad.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.auto.dh_pad.R;
import com.auto.dh_pad.ui.base.BaseActivity_ViewBinding;

public class RegisterDeviceActivity_ViewBinding extends BaseActivity_ViewBinding {
  public RegisterDeviceActivity activity;

  public RegisterDeviceActivity_ViewBinding(RegisterDeviceActivity target, View source) {
    super(target, source);

    this.activity = target;

    target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mTvVersion'", TextView.class);
    target.mTvRequestHint = Utils.findRequiredViewAsType(source, R.id.tv_request_hint, "field 'mTvRequestHint'", TextView.class);
    target.mEditDeviceNumber = Utils.findRequiredViewAsType(source, R.id.edit_device_number, "field 'mEditDeviceNumber'", EditText.class);
    target.mBtnDetermine = Utils.findRequiredViewAsType(source, R.id.btn_determine, "field 'mBtnDetermine'", Button.class);
  }

  @Override
  public final void unbind() {
    // A second unbind sees a null activity and throws; the base class is unbound only after this
    // class's fields are cleared.
    RegisterDeviceActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.mTvVersion = null;
    target.mTvRequestHint = null;
    target.mEditDeviceNumber = null;
    target.mBtnDetermine = null;

    super.unbind();
  }
}
