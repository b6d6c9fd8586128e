/*
 * Holds the category screen, a product row, two of its material rows and a list, for use as a
 * PaySelectDialog.PayWay; it adds no behaviour beyond storing them.
 */
package app.ui;

import com.auto.dh_pad.ui.activity.CategoryActivity;

import java.util.ArrayList;

import app.bean2.DeviceInfoBean;
import app.view.PaySelectDialog;

public final class CategoryItemCallback implements PaySelectDialog.PayWay {
    public final CategoryActivity activity;
    public final DeviceInfoBean.DeviceRow.MaterialRow firstSpec;
    public final DeviceInfoBean.DeviceRow.MaterialRow secondSpec;
    public final DeviceInfoBean.DeviceRow item;
    /**
     * Declared as a raw ArrayList, so the element type is not fixed here and readers must cast.
     */
    public final ArrayList items;

    public CategoryItemCallback(CategoryActivity activity, DeviceInfoBean.DeviceRow.MaterialRow firstSpec,
                                DeviceInfoBean.DeviceRow.MaterialRow secondSpec, DeviceInfoBean.DeviceRow item,
                                ArrayList items) {
        this.activity = activity;
        this.firstSpec = firstSpec;
        this.secondSpec = secondSpec;
        this.item = item;
        this.items = items;
    }
}
