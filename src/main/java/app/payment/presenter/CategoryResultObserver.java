/*
 * Turns an advertisement response into the category screen's banner. For a 200 code, each non-null
 * entry's URL is wrapped in an InfoHolder, and the list replaces the activity's commodities. The
 * banner auto-plays only when there is more than one item, and the advertisement area is then
 * shown. A 200 code with no usable entries returns without any callback. Other codes, and errors
 * as code -1, go to onAdvertisementLoadFail when the view is present.
 */
package app.payment.presenter;

import app.helpers.AppLog;
import app.info.InfoHolder;
import app.vending.AdvertisementBean;
import app.view.CategoryView;
import com.auto.dh_pad.ui.activity.CategoryActivity;
import java.util.ArrayList;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public final class CategoryResultObserver implements Observer<Object> {
    public final CategoryViewHolder holder;

    public CategoryResultObserver(CategoryViewHolder categoryViewHolder) {
        super();
        this.holder = categoryViewHolder;
    }

    // subscription started
    @Override
    public void onSubscribe(Disposable s) {
    }

    // response received
    @Override
    public void onNext(Object value) {
        AdvertisementBean bean = (AdvertisementBean)value;
        if (bean.getCode() == 200) {
            CategoryViewHolder holder = this.holder;
            if (holder.view != null) {
                CategoryActivity view = (CategoryActivity)holder.view;
                // A null or empty data list leaves the current banner untouched and reports no
                // failure.
                if (bean.getData() == null ||  bean.getData().isEmpty()) return;

                ArrayList adsList = new ArrayList<InfoHolder>();
                    for (AdvertisementBean.AdvertisementData data : bean.getData()) {
                        if (data != null) {
                            adsList.add(new InfoHolder(data.getUrl()));
                        }
                    }
                    // When every entry was null, the earlier commodities stay in place.
                    if (adsList.isEmpty()) return;
                    view.commodities.clear();
                    view.commodities.addAll(adsList);
                    // Auto-play needs at least two items. For example, one ad gives false, so a
                    // single banner stays still.
                    boolean ads_infinite_scroll = view.commodities.size() > 1;
                    AppLog.error((((("是否自动轮播->" + " ") + ads_infinite_scroll) + "")));
                    view.mXBanner.setAutoPlayAble(ads_infinite_scroll);
                    // The adapter gets the new list before the banner is updated.
                    view.commodityAdapter.setData(view.commodities);
                    view.mXBanner.j(view.commodities, view.commodityAdapter);
                    view.setAdvertisementVisible(true);
            }
        } else {
            CategoryViewHolder holder2 = this.holder;
            CategoryView view2 = holder2.view;
            // The failure path checks the view separately, because the null check above covers
            // only the 200 branch.
            if (view2 != null) {
                ((CategoryActivity)view2).onAdvertisementLoadFail(bean.getCode(), bean.getMsg());
            }
        }
    }

    // request failed
    @Override
    public void onError(Throwable e) {
        CategoryViewHolder holder = this.holder;
        CategoryView view = holder.view;
        if (view != null) {
            ((CategoryActivity)view).onAdvertisementLoadFail(-1, e.getMessage());
        }
    }

    // completed
    @Override
    public void onComplete() {
    }
}
