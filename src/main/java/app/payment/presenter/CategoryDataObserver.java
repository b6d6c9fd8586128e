/*
 * Handles a device-info response for the category screen. A 200 code replaces the activity's order
 * list with the returned rows, caches the bean in AppLanguage.deviceInfo and refreshes the order
 * adapter. Any other code, or a thrown error, goes to onLoadCommoditiesFail. The view is read from
 * a shared CategoryViewHolder, so clearing that holder's view stops all further updates.
 */
package app.payment.presenter;

import app.bean2.DeviceInfoBean;
import app.config.AppLanguage;
import app.view.CategoryView;
import com.auto.dh_pad.ui.activity.CategoryActivity;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public final class CategoryDataObserver implements Observer<Object> {
    public final CategoryViewHolder holder;

    public CategoryDataObserver(CategoryViewHolder categoryViewHolder) {
        super();
        this.holder = categoryViewHolder;
    }

    // subscription started
    @Override
    public void onSubscribe(Disposable disposable) {
    }

    // response received
    @Override
    public void onNext(Object value) {
        DeviceInfoBean bean = (DeviceInfoBean)value;
        CategoryViewHolder holder = this.holder;
        // When the view is null the response is dropped and the loader is not hidden.
        if (holder.view != null) {
            CategoryActivity view = (CategoryActivity)holder.view;
            view.hideLoading();
            // The loader is hidden first, so it is gone on both success and failure.
            if (bean.getCode() == 200) {
                CategoryActivity view2 = (CategoryActivity)holder.view;
                // Clearing before adding makes the list match only the latest response. Null rows
                // leave the list empty, but the adapter is still notified.
                view2.orderItems.clear();
                AppLanguage.deviceInfo = bean;
                if (bean.getRows() != null) {
                    view2.orderItems.addAll(bean.getRows());
                }
                view2.orderAdapter.notifyDataSetChanged();
            } else {
                CategoryView view3 = holder.view;
                ((CategoryActivity)view3).onLoadCommoditiesFail(bean.getCode(), bean.getMsg());
            }
        }
    }

    // request failed
    @Override
    public void onError(Throwable e) {
        CategoryViewHolder holder = this.holder;
        CategoryView holder3 = holder.view;
        // Errors report code -1 together with the exception message.
        if (holder3 == null) {
            return;
        }
        CategoryActivity view = (CategoryActivity)holder.view;
        view.hideLoading();
        CategoryView view2 = holder.view;
        ((CategoryActivity)view2).onLoadCommoditiesFail(-1, e.getMessage());
    }

    // completed
    @Override
    public void onComplete() {

    }
}
