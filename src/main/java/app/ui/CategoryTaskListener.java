/*
 * Serves the category screen as a timer callback and as the product list selection listener.
 * onFinish shows cached advertisements while they are fresh, or fetches new ones through the
 * presenter. onSelect validates the chosen product, marks it as the only checked row, and replaces
 * any open payment-way picker with a new one for that product.
 */
package app.ui;

import android.text.TextUtils;

import com.auto.dh_pad.R;
import com.auto.dh_pad.net.request.api.Api;
import com.auto.dh_pad.ui.activity.CategoryActivity;
import com.blankj.utilcode.util.ToastUtils;

import java.util.Objects;

import app.bean2.DeviceInfoBean;
import app.helpers.AppLog;
import app.helpers.PlaybackUtils;
import app.helpers.TimerManager;
import app.net.ApiClient;
import app.payment.presenter.CategoryResultObserver;
import app.payment.presenter.CategoryViewHolder;
import app.production.SerialManager;
import app.view.PayWayPicker;
import adapter.OptionAdapter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class CategoryTaskListener implements TimerManager.TimerCallback, OptionAdapter.SelectListener {
    public final CategoryActivity activity;

    @Override
    public final void onFinish() {
        CategoryActivity activity = this.activity;
        int delayMillis = CategoryActivity.INVALID_CODE;
        // Nothing happens while any dialog is visible, so advertisements are neither shown nor
        // fetched over an open dialog.
        if (!activity.isAnyDialogShowing()) {
            // Cached ads are reused when a fetch time exists, the list is not empty, and fewer
            // than 1800 seconds have passed. For example, a fetch at 1000 with now at 2500 gives
            // 1500, so the ads are shown; at 3000 the age is 2000 and a new request is made.
            if (activity.lastTickTime != -1L && !activity.commodities.isEmpty()
                    && Math.abs(PlaybackUtils.currentTimeSeconds() - activity.lastTickTime) < 1800L) {
                AppLog.debug("广告数据未过期");
                activity.setAdvertisementVisible(true);
            } else if (activity.presenter != null) {
                // The fetch time is stamped before the request starts, and the result is handled
                // on the main thread by CategoryResultObserver.
                activity.lastTickTime = PlaybackUtils.currentTimeSeconds();
                final CategoryViewHolder presenter = activity.presenter;
                Objects.requireNonNull(presenter);
                ApiClient.Holder.INSTANCE.api.onAdvertisement()
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CategoryResultObserver(presenter));
            }
        }
    }

    @Override
    public final void onSelect(int index) {
        // Checks run in order: missing product number, then a non-empty status other than "0",
        // then device cleaning. Each failure shows a toast and stops.
        if (TextUtils.isEmpty((activity.orderItems.get(index)).getProductNum())) {
            ToastUtils.showShort(activity.getString(R.string.service_data_fail));
        } else if (!TextUtils.isEmpty((activity.orderItems.get(index)).getStatus()) && !(activity.orderItems.get(index)).getStatus().equals("0")) {
            ToastUtils.showShort(activity.getString(R.string.unavailable));
        } else if (SerialManager.getInstance().cleaning) {
            ToastUtils.showShort(activity.getString(R.string.device_cleanse));
        } else {
            // An index outside the list marks row 0 as the checked one.
            int selectedIndex = index >= 0 && index < activity.orderItems.size() ? index : 0;
            if (!activity.orderItems.isEmpty()) {
                for (int i = 0; i < activity.orderItems.size(); i++) {
                    (activity.orderItems.get(i)).setCheckBox(selectedIndex == i);
                }
            }
            activity.orderAdapter.notifyDataSetChanged();
            final DeviceInfoBean.DeviceRow selectedProductBean = activity.orderItems.get(index);
            // A previous picker is reset, dismissed and dropped so only one picker is open at a
            // time.
            if (activity.registerDialog != null) {
                activity.registerDialog.reset();
                activity.registerDialog.dismiss();
                activity.registerDialog = null;
            }

            final float price = selectedProductBean.getPrice();
            final DeviceInfoBean.DeviceRow deviceRow = activity.orderItems.get(index);
            final PayWayPicker.PickerCallback pickerCallback = new CategoryDialogCallback(activity, selectedProductBean);

            final PayWayPicker picker = new PayWayPicker(activity, price, deviceRow, pickerCallback);
            picker.init();
            // The confirm view goes through ViewClickListener action 4, whose default branch
            // dismisses the picker.
            picker.confirmView.setOnClickListener(new ViewClickListener(picker, 4));
            picker.setCanceledOnTouchOutside(true);
            picker.setCancelable(true);
            picker.show();
            activity.registerDialog = picker;
        }
    }

    public CategoryTaskListener(CategoryActivity activity) {
        this.activity = activity;
    }
}
