/*
 * Pairs the category screen with the product row chosen in CategoryTaskListener, and is given to
 * PayWayPicker as its callback; it only stores these two references.
 */
package app.ui;

import com.auto.dh_pad.ui.activity.CategoryActivity;

import app.bean2.DeviceInfoBean;
import app.view.PayWayPicker;

public final class CategoryDialogCallback implements PayWayPicker.PickerCallback {
    public final CategoryActivity activity;
    public final DeviceInfoBean.DeviceRow item;

    public CategoryDialogCallback(CategoryActivity activity, DeviceInfoBean.DeviceRow item) {
        this.activity = activity;
        this.item = item;
    }
}
