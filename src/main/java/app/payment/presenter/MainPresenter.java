/*
 * Loads banner advertisements for the main screen. The view must be a MainActivity, because
 * loading is shown on it before the request. The request runs on the io scheduler and is handled
 * on the main thread. Non-null entries become InfoHolder items that replace bannerList before
 * showBanner is called. Non-200 codes and errors only hide the loader.
 */
package app.payment.presenter;

import app.info.InfoHolder;
import app.net.ApiClient;
import app.vending.AdvertisementBean;
import app.view.MainView;
import com.auto.dh_pad.net.request.api.Api;
import com.auto.dh_pad.ui.activity.MainActivity;
import java.util.ArrayList;
import java.util.Iterator;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public final class MainPresenter {
    public MainView view;

    public MainPresenter(MainView mainView) {
        super();
        this.view = mainView;
    }

    /**
     * The view must be non-null when this is called, because showLoading is invoked on it before
     * any check.
     */
    public final void loadAdvertisement() {
        ((MainActivity)this.view).showLoading();
        ((Api) ApiClient.Holder.INSTANCE.api).onAdvertisement().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            // subscription started
            @Override
            public void onSubscribe(Disposable d) {
            }


            // response received
            @Override
            public void onNext(Object value) {
                AdvertisementBean bean = (AdvertisementBean)value;
                MainView view = MainPresenter.this.view;
                if (view != null) {
                    MainActivity view2 = (MainActivity)view;
                    // The loader is hidden for every response while the view is present, including
                    // non-200 codes, which get no further callback.
                    view2.hideLoading();
                    if (bean.getCode() == 200) {
                        MainActivity view3 = (MainActivity)MainPresenter.this.view;
                        // A null or empty list returns early and keeps the current banner.
                        if (bean.getData() == null || bean.getData().size() <= 0) return;

                        ArrayList adList = new ArrayList<InfoHolder>();
                            Iterator iterator = bean.getData().iterator();
                                while(iterator.hasNext()) {
                                    AdvertisementBean.AdvertisementData data = (AdvertisementBean.AdvertisementData)iterator.next();
                                    if (data != null) {
                                        adList.add(new InfoHolder(data.getUrl()));
                                    }
                                }

                        // When every entry was null, bannerList keeps its previous contents and
                        // showBanner is not called.
                        if (adList.size() <= 0) return;

                        // The list is replaced before showBanner runs, so the banner shows only
                        // the new items.
                        view3.bannerList.clear();
                        view3.bannerList.addAll(adList);
                        view3.showBanner();
                    }
                }
            }

            // request failed
            @Override
            public void onError(Throwable e) {
                // Errors only hide the loader, and nothing is shown to the user.
                MainView view = MainPresenter.this.view;
                if (view == null) {
                    return;
                }
                ((MainActivity)view).hideLoading();
                // the message is currently unused
                e.getMessage();
            }

            // completed
            @Override
            public void onComplete() {
            }
        });
    }
}
