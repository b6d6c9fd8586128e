/*
 * Butter Knife binding for CmdTestActivity. The constructor looks up each annotated view in the
 * source view and writes it into the activity's fields, and unbind sets those fields to null again
 * so the activity stops holding the views. The base binding handles the fields declared in
 * BaseActivity, and both the constructor and unbind call into it.
 */
package com.auto.dh_pad.ui.activity;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.auto.dh_pad.R;
import com.auto.dh_pad.ui.base.BaseActivity_ViewBinding;

public class CmdTestActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Bound activity; unbind sets it to null, and that null is how a second unbind is detected.
   */
  public CmdTestActivity target;

  public CmdTestActivity_ViewBinding(CmdTestActivity target, View source) {
    // Superclass bindings run first, so base-class fields are ready before the ones below are set.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class, and the quoted field name goes into that error message. A layout missing any of
    // these ids therefore fails here instead of leaving a null field.
    target.mRvCmdInfo = Utils.findRequiredViewAsType(source, R.id.rv_cmd_info, "field 'mRvCmdInfo'", RecyclerView.class);
    target.mBtnOpen = Utils.findRequiredViewAsType(source, R.id.btn_open, "field 'mBtnOpen'", Button.class);
    target.mBtnClose = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'mBtnClose'", Button.class);
    target.mBtnSelectSauce1 = Utils.findRequiredViewAsType(source, R.id.btn_select_sauce_1, "field 'mBtnSelectSauce1'", Button.class);
    target.mBtnSelectSauce2 = Utils.findRequiredViewAsType(source, R.id.btn_select_sauce_2, "field 'mBtnSelectSauce2'", Button.class);
    target.mBtnSelectSauce3 = Utils.findRequiredViewAsType(source, R.id.btn_select_sauce_3, "field 'mBtnSelectSauce3'", Button.class);
    target.mBtnSelectSauce4 = Utils.findRequiredViewAsType(source, R.id.btn_select_sauce_4, "field 'mBtnSelectSauce4'", Button.class);
    target.mBtnQuery = Utils.findRequiredViewAsType(source, R.id.btn_query, "field 'mBtnQuery'", Button.class);
    target.mBtnMaterialUpdate = Utils.findRequiredViewAsType(source, R.id.btn_material_update, "field 'mBtnMaterialUpdate'", Button.class);
    target.mBtnDeviceShutDown = Utils.findRequiredViewAsType(source, R.id.btn_device_shut_down, "field 'mBtnDeviceShutDown'", Button.class);
    target.mBtnDevicePowerOn = Utils.findRequiredViewAsType(source, R.id.btn_device_power_on, "field 'mBtnDevicePowerOn'", Button.class);
    target.mBtnDeviceLock = Utils.findRequiredViewAsType(source, R.id.btn_device_lock, "field 'mBtnDeviceLock'", Button.class);
    target.mBtnDeviceReboot = Utils.findRequiredViewAsType(source, R.id.btn_device_reboot, "field 'mBtnDeviceReboot'", Button.class);
    target.mBtnDeviceReset = Utils.findRequiredViewAsType(source, R.id.btn_device_reset, "field 'mBtnDeviceReset'", Button.class);
    target.mBtnDeviceQuery = Utils.findRequiredViewAsType(source, R.id.btn_device_query, "field 'mBtnDeviceQuery'", Button.class);
    target.mBtnDeviceSetting = Utils.findRequiredViewAsType(source, R.id.btn_device_setting, "field 'mBtnDeviceSetting'", Button.class);
  }

  @Override
  public void unbind() {
    CmdTestActivity target = this.target;
    // A repeated call finds target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvCmdInfo = null;
    target.mBtnOpen = null;
    target.mBtnClose = null;
    target.mBtnSelectSauce1 = null;
    target.mBtnSelectSauce2 = null;
    target.mBtnSelectSauce3 = null;
    target.mBtnSelectSauce4 = null;
    target.mBtnQuery = null;
    target.mBtnMaterialUpdate = null;
    target.mBtnDeviceShutDown = null;
    target.mBtnDevicePowerOn = null;
    target.mBtnDeviceLock = null;
    target.mBtnDeviceReboot = null;
    target.mBtnDeviceReset = null;
    target.mBtnDeviceQuery = null;
    target.mBtnDeviceSetting = null;

    // Runs last, so the subclass fields are cleared before the base bindings are released.
    super.unbind();
  }
}
