/*
 * Connects the MDB test screen's twenty views to the activity's fields by id, and nulls all of
 * them on unbind. The constructor runs the base binding, keeps the activity so unbind can reach
 * it, and resolves each view under the source view with a type check, where a missing id or wrong
 * type makes ButterKnife's lookup throw. unbind clears the same twenty fields in the same order,
 * then unbinds the base.
 */
package com.auto.dh_pad.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.auto.dh_pad.R;
import com.auto.dh_pad.ui.base.BaseActivity_ViewBinding;

public final class TestMDBActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Held between construction and unbind; null means the bindings have already been cleared.
   */
  public TestMDBActivity activity;

  public TestMDBActivity_ViewBinding(TestMDBActivity target, View source) {
    super(target, source);

    this.activity = target;

    // mTvBack is checked only as a TextView, even though the activity gives it a click listener
    // like the buttons.
    target.mTvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'mTvBack'", TextView.class);
    // Checked as a TextView to match the declared field type; an EditText in the layout still
    // passes, since EditText extends TextView.
    target.editMdbPath = Utils.findRequiredViewAsType(source, R.id.edit_mdb_path, "field 'editMdbPath'", TextView.class);
    // Channel and multiple are checked as EditText because the activity reads them as EditText,
    // for example through parseIntOrDefault.
    target.editMdbChannel = Utils.findRequiredViewAsType(source, R.id.edit_mdb_channel, "field 'editMdbChannel'", EditText.class);
    target.editMdbMultiple = Utils.findRequiredViewAsType(source, R.id.edit_mdb_multiple, "field 'editMdbMultiple'", EditText.class);
    // The fifteen buttons follow, each checked as Button, so the layout needs a Button or subclass
    // under each of these ids.
    target.btnReadHardware = Utils.findRequiredViewAsType(source, R.id.btn_mdb_read_hw, "field 'btnReadHardware'", Button.class);
    target.btnReadVersion = Utils.findRequiredViewAsType(source, R.id.btn_mdb_read_version, "field 'btnReadVersion'", Button.class);
    target.btnReadMinAmount = Utils.findRequiredViewAsType(source, R.id.btn_mdb_min_amount, "field 'btnReadMinAmount'", Button.class);
    target.btnSetting = Utils.findRequiredViewAsType(source, R.id.btn_mdb_setting, "field 'btnSetting'", Button.class);
    target.btnInitPayment = Utils.findRequiredViewAsType(source, R.id.btn_mdb_init_payment, "field 'btnInitPayment'", Button.class);
    target.btnQueryAmount = Utils.findRequiredViewAsType(source, R.id.btn_mdb_query_amount, "field 'btnQueryAmount'", Button.class);
    target.btnNotifyPayOk = Utils.findRequiredViewAsType(source, R.id.btn_mdb_notify_pay_ok, "field 'btnNotifyPayOk'", Button.class);
    target.btnNotifyPayCancel = Utils.findRequiredViewAsType(source, R.id.btn_mdb_notify_pay_cancel, "field 'btnNotifyPayCancel'", Button.class);
    target.btnNotifyPayCancel1 = Utils.findRequiredViewAsType(source, R.id.btn_mdb_notify_pay_cancel1, "field 'btnNotifyPayCancel1'", Button.class);
    target.btnNotifyPayCancel2 = Utils.findRequiredViewAsType(source, R.id.btn_mdb_notify_pay_cancel2, "field 'btnNotifyPayCancel2'", Button.class);
    target.btnNotifyPayCancel3 = Utils.findRequiredViewAsType(source, R.id.btn_mdb_notify_pay_cancel3, "field 'btnNotifyPayCancel3'", Button.class);
    target.btnNotifySellOk = Utils.findRequiredViewAsType(source, R.id.btn_mdb_notify_sell_ok, "field 'btnNotifySellOk'", Button.class);
    target.btnNotifySellFail = Utils.findRequiredViewAsType(source, R.id.btn_mdb_notify_sell_fail, "field 'btnNotifySellFail'", Button.class);
    target.btnChangeBalance = Utils.findRequiredViewAsType(source, R.id.btn_mdb_change_balance, "field 'btnChangeBalance'", Button.class);
    target.btnChangeResult = Utils.findRequiredViewAsType(source, R.id.btn_mdb_change_result, "field 'btnChangeResult'", Button.class);
    // The log view comes last; appendLog reads and rewrites its text on every message.
    target.tvLog = Utils.findRequiredViewAsType(source, R.id.tv_mdb_log, "field 'tvLog'", TextView.class);
  }

  @Override
  public final void unbind() {
    // Reading then nulling the activity makes a second unbind throw rather than repeat the
    // clearing.
    TestMDBActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    // After this point, any code in the activity that uses these fields sees null.
    target.mTvBack = null;
    target.editMdbPath = null;
    target.editMdbChannel = null;
    target.editMdbMultiple = null;
    target.btnReadHardware = null;
    target.btnReadVersion = null;
    target.btnReadMinAmount = null;
    target.btnSetting = null;
    target.btnInitPayment = null;
    target.btnQueryAmount = null;
    target.btnNotifyPayOk = null;
    target.btnNotifyPayCancel = null;
    target.btnNotifyPayCancel1 = null;
    target.btnNotifyPayCancel2 = null;
    target.btnNotifyPayCancel3 = null;
    target.btnNotifySellOk = null;
    target.btnNotifySellFail = null;
    target.btnChangeBalance = null;
    target.btnChangeResult = null;
    target.tvLog = null;

    // The base binding is released last, after all of this class's fields.
    super.unbind();
  }
}
