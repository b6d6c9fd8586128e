/*
 * A single click listener serves several screens, and the action code fixed at construction picks
 * what a click does and how target is cast. Action 0 switches a category screen to English. Action
 * 1 shows a device-info toast after a rapid tap burst. Any other code closes a payment-way picker
 * if it is showing.
 */
package app.ui;

import com.auto.dh_pad.ui.activity.CategoryActivity;
import com.auto.dh_pad.ui.base.BaseActivity;

import app.bean2.PadDeviceBean;
import app.core.OrderConfigHolder;
import app.core.UsbPortScanner;
import app.helpers.PlaybackUtils;
import app.util2.CommonUtils;
import app.view.PayWayPicker;

public final class ActionClickListener implements android.view.View.OnClickListener {
    /**
     * Selects the switch branch; target must be the type that branch casts to, or onClick throws
     * ClassCastException.
     */
    public final int action;
    public final Object target;

    @Override
    public final void onClick(android.view.View view) {
        switch (action) {
            case 0:
                final CategoryActivity activity0 = (CategoryActivity) target;
                int delayMillis = CategoryActivity.INVALID_CODE;
                activity0.changeLanguage("en");
                break;
            case 1:
                final BaseActivity activity = (BaseActivity) target;
                int baseCode = BaseActivity.DEFAULT_CODE;
                // Only a burst, as judged by PlaybackUtils.isTapBurst, builds the toast, so
                // ordinary single taps do nothing.
                if (PlaybackUtils.isTapBurst(PlaybackUtils.currentTimeSeconds())) {
                    StringBuilder sb = new StringBuilder();
                    final PadDeviceBean padDevice = UsbPortScanner.getInstance().getDeviceInfo();
                    // Without device data the toast is still shown, but with empty text.
                    if (padDevice != null && padDevice.getData() != null) {
                        PadDeviceBean.PadDeviceData pad = padDevice.getData();
                        sb.append(CommonUtils.currentTimestamp()).append("\n");
                        sb.append(com.blankj.utilcode.util.AppUtils.getAppVersionName()).append("\n");
                        sb.append("编号: " + pad.getEquipmentNum()).append("\n");
                        sb.append("名称: " + pad.getEquipmentName()).append("\n");
                        sb.append("地址: " + pad.getAddress()).append("\n");
                        OrderConfigHolder holder = OrderConfigHolder.INSTANCE;
                        sb.append("服务器: " + OrderConfigHolder.getConfig().getBaseUrl());
                    }
                    sb.append("");
                    activity.showToast(sb.toString());
                }
                break;
            default:
                final PayWayPicker picker = (PayWayPicker) target;
                int pickerCode = PayWayPicker.DEFAULT_CODE;
                // Checks the picker's own showing flag so dismiss is called only on an open
                // picker.
                if (picker.showing) {
                    picker.dismiss();
                }
                break;
        }
    }

    public ActionClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }
}
