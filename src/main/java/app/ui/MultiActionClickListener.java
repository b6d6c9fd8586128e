/*
 * Dispatches four click actions on an object chosen by an action code. The actions are: continue
 * from a production result, cancel an order from the payment fragment, show a password-protected
 * exit dialog, and confirm a pay-way pick. The confirm path reads the picker's selected primary
 * and secondary rows and closes any earlier dialog the category screen holds. It then branches on
 * how many payment methods AppLanguage holds: none returns to the welcome screen, one goes
 * straight to the payment screen with a built PayEntity, and more than one opens a payment-select
 * dialog that is kept for later dismissal.
 */
package app.ui;

import android.app.AlertDialog;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.auto.dh_pad.R;
import com.auto.dh_pad.ui.activity.CategoryActivity;
import com.auto.dh_pad.ui.activity.ProductionResultActivity;
import com.auto.dh_pad.ui.base.BaseActivity;
import com.auto.dh_pad.ui.fragment.PayFragment;
import com.blankj.utilcode.util.ToastUtils;

import app.bean2.DeviceInfoBean;
import app.config.AppLanguage;
import app.startup.ByteUtils;
import app.helpers.AppLog;
import app.helpers.PlaybackUtils;
import navigation.ActivityManager;
import navigation.ActivityStack;
import app.ui.common.ExitCaptchaTimer;
import app.ui.common.PasswordExitListener;
import app.ui.common.TimerDismissListener;
import app.vending.PayEntity;
import app.view.ClickListener;
import app.view.PaySelectDialog;
import app.view.PayWayPicker;
import payload.CancelOrderBody;

import java.util.ArrayList;
import java.util.Objects;

public final class MultiActionClickListener implements android.view.View.OnClickListener
{
    public final int action;
    /**
     * Holds a ProductionResultActivity, PayFragment, BaseActivity or PayWayPicker, depending on
     * action. A mismatch fails at the cast in onClick.
     */
    public final Object target;

    @Override
    public final void onClick(final View view) {
        switch (action) {
            case 0: {
                final ProductionResultActivity productionResultActivity = (ProductionResultActivity)this.target;
                final int value = ProductionResultActivity.DEFAULT_VALUE;
                Objects.requireNonNull(productionResultActivity);
                AppLog.logMessage("startCategoryActivity-> Pro-Result, mBtnContinue");
                productionResultActivity.navigateToNext();
                return;
            }
            case 2: {
                final PayFragment payFragment = (PayFragment)this.target;
                final int defaultFlag = PayFragment.DEFAULT_FLAG;
                payFragment.showPayDialog();
                // The dialog is shown before the cancel request, so it is already up while the
                // presenter works.
                payFragment.presenter2.cancelOrder(new CancelOrderBody(payFragment.orderNo));
                return;
            }
            case 1: {
                final BaseActivity baseActivity = (BaseActivity)this.target;
                final int defaultState = BaseActivity.DEFAULT_STATE;
                Objects.requireNonNull(baseActivity);
                // The exit dialog appears only when isRetryBurst holds for the current time in
                // seconds. Otherwise the click does nothing.
                if (PlaybackUtils.isRetryBurst(PlaybackUtils.currentTimeSeconds())) {
                    final EditText view2 = new EditText(baseActivity);
                    view2.setHint((CharSequence)"请输入退出密码");
                    // Input type 18 is TYPE_CLASS_NUMBER combined with
                    // TYPE_NUMBER_VARIATION_PASSWORD, so the field takes masked digits.
                    view2.setInputType(18);
                    // One-element arrays let the button listeners and the timer reach the dialog
                    // and timer that are created after them. The listeners read the slots when
                    // clicked, by which time both are filled.
                    final AlertDialog[] array = new AlertDialog[1];
                    final CountDownTimer[] array2 = new CountDownTimer[1];
                    AppLog.logMessage("弹框输入密码");
                    // The dialog cannot be cancelled by back or outside touch, so it closes only
                    // through its buttons or the timer.
                    array[0] = new AlertDialog.Builder(baseActivity).setTitle((CharSequence)"退出验证（30秒）").setView((View)view2).setCancelable(false).setNegativeButton((CharSequence)"取消", new TimerDismissListener(array2, 0)).setPositiveButton((CharSequence)"确定", new PasswordExitListener(baseActivity, array2, view2)).create();
                    array[0].show();
                    array2[0] = new ExitCaptchaTimer(baseActivity, array);
                    array2[0].start();
                }
                return;
            }
            default: {
                final PayWayPicker payWayPicker = (PayWayPicker)this.target;
                // An index of -1 means nothing was picked. A toast is shown, and the picker stays
                // open because dismiss is only reached in the else branch.
                if (payWayPicker.selectedIndex == -1) {
                    ToastUtils.showLong(payWayPicker.getContext().getString(R.string.method_unknown));
                }
                else {
                    // Out-of-range indexes give null rather than an exception. A missing secondary
                    // pick leaves element null and the single-method path fills the secondary
                    // fields with empty strings.
                    final DeviceInfoBean.DeviceRow.MaterialRow materialRow = (payWayPicker.primaryRows.size() > payWayPicker.selectedIndex) ? payWayPicker.primaryRows.get(payWayPicker.selectedIndex) : null;
                    DeviceInfoBean.DeviceRow.MaterialRow element;
                    if (payWayPicker.selectedSubIndex != -1 && payWayPicker.secondaryRows.size() > payWayPicker.selectedSubIndex) {
                        element = payWayPicker.secondaryRows.get(payWayPicker.selectedSubIndex);
                    }
                    else {
                        element = null;
                    }
                    final CategoryDialogCallback activityPayContext = (CategoryDialogCallback)payWayPicker.callback;
                    final CategoryActivity b = activityPayContext.activity;
                    final DeviceInfoBean.DeviceRow a = activityPayContext.item;
                    b.hideLoading();
                    // Any earlier dialog kept on the activity has its timer cancelled and is
                    // dismissed, and the field is cleared so it is not closed twice.
                    if (b.loadingDialog2 != null) {
                        b.loadingDialog2.cancelTimer2();
                        b.loadingDialog2.dismiss();
                        b.loadingDialog2 = null;
                    }
                    // An empty payment-method list sends the user back to Welcome, where the list
                    // is fetched again, and finishes this activity.
                    if (AppLanguage.sPaymentPayWayList.isEmpty()) {
                        AppLog.logMessage("去结算失败: sPaymentPayWayList为空，返回 Welcome 重新拉取");
                        ToastUtils.showShort(b.getString(R.string.payment_pay_empty));
                        ActivityManager.getInstance().startWelcomeActivity(b);
                        ActivityStack.INSTANCE.finishActivity(b);
                    }
                    else if (AppLanguage.sPaymentPayWayList.size() == 1) {
                        final String a2 = AppLanguage.sPaymentPayWayList.get(0).getPaymentMethodCode();
                        // A non-numeric method code shows an error toast with the code and starts
                        // no payment, because Integer.parseInt below would throw on it.
                        if (!ByteUtils.isNumeric(a2)) {
                            ToastUtils.showShort(b.getString(R.string.select_pay_type_error) + "->" + AppLanguage.sPaymentPayWayList.get(0).getPaymentMethodCode());
                        }
                        else {
                            final int int1 = Integer.parseInt(a2);
                            PayEntity payEntity3;
                            if (element != null) {
                                payEntity3 = new PayEntity(materialRow.getId(), materialRow.getMaterialName(), materialRow.getAisle(), element.getId(), element.getMaterialName(), element.getAisle(), int1, a.getPrice(), a.getEquipmentProductId(), a.getEquipmentNum(), a.getEquipmentId(), a.getAllianceId());
                            }
                            else {
                                payEntity3 = new PayEntity(materialRow.getId(), materialRow.getMaterialName(), materialRow.getAisle(), "", "", "", int1, a.getPrice(), a.getEquipmentProductId(), a.getEquipmentNum(), a.getEquipmentId(), a.getAllianceId());
                            }
                            if (payWayPicker.extraMaterials != null) {
                                // The list is created only on the first extra material with a
                                // non-blank aisle, so setDefaultMaterialList is never called with
                                // an empty list.
                                ArrayList<PayEntity.MaterialBean> payEntity4 = null;
                                for (final DeviceInfoBean.DeviceRow.MaterialRow materialRow2 : payWayPicker.extraMaterials) {
                                    if (!TextUtils.isEmpty((CharSequence)materialRow2.getAisle())) {
                                        ArrayList<PayEntity.MaterialBean> copyOf;
                                        if ((copyOf = payEntity4) == null) {
                                            copyOf = new ArrayList<PayEntity.MaterialBean>();
                                        }
                                        payEntity4 = copyOf;
                                        copyOf.add(new PayEntity.MaterialBean(materialRow2.getAisle(), materialRow2.getId()));
                                    }
                                }
                                if (payEntity4 != null) {
                                    payEntity3.setDefaultMaterialList(payEntity4);
                                }
                            }
                            ActivityManager.getInstance().startPayActivity(b, payEntity3);
                        }
                    }
                    else {
                        final PaySelectDialog paySelectDialog = new PaySelectDialog(b);
                        // The callback gets its own copy of the extra materials, or an empty list
                        // when there are none, so later changes on the picker do not reach it.
                        paySelectDialog.payWay = new CategoryItemCallback(b, element, materialRow, a, payWayPicker.extraMaterials != null ? new ArrayList<DeviceInfoBean.DeviceRow.MaterialRow>(payWayPicker.extraMaterials) : new ArrayList<DeviceInfoBean.DeviceRow.MaterialRow>());
                        paySelectDialog.createView();
                        paySelectDialog.closeView.setOnClickListener((android.view.View.OnClickListener)new ClickListener(paySelectDialog, 0));
                        paySelectDialog.setCanceledOnTouchOutside(true);
                        paySelectDialog.setCancelable(true);
                        paySelectDialog.show();
                        // The select dialog is stored in loadingDialog2 so the next confirm
                        // dismisses it through the block above.
                        b.loadingDialog2 = paySelectDialog;
                    }
                    // The picker closes after every branch that had a valid selection, including
                    // the empty-list and bad-code ones.
                    payWayPicker.dismiss();
                }
                return;
            }
        }
    }

    public MultiActionClickListener(final Object target, final int action) {
        this.action = action;
        this.target = target;
    }
}
