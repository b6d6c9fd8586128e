/*
 * Checks a device registration response on the main screen. Code 200 with data and a non-empty
 * equipment code does nothing beyond hiding the loader. Code 200 with null data or an empty
 * equipment code finishes the activity and starts ActivityStack.ActivityFlow. Other codes, and
 * errors as code -1, go to onErrorCode.
 */
package app.payment.presenter;

import android.text.TextUtils;
import app.bean2.PadDeviceBean;
import navigation.ActivityManager;
import navigation.ActivityStack;
import app.view.MainView;
import com.auto.dh_pad.ui.activity.MainActivity;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public final class MainLoginObserver implements Observer<Object> {
    public final MainPresenter holder;

    public MainLoginObserver(MainPresenter mainPresenter) {
        super();
        this.holder = mainPresenter;
    }

    // subscription started
    @Override
    public void onSubscribe(Disposable disposable) {
    }

    // response received
    @Override
    public void onNext(Object value) {
        PadDeviceBean bean = (PadDeviceBean)value;
        MainPresenter holder = this.holder;
        if (holder.view != null) {
            MainActivity view = (MainActivity)holder.view;
            // The loader is hidden before any branch, so it is cleared even when the activity is
            // then finished.
            view.hideLoading();
            if (bean.getCode() == 200) {
                MainActivity view2 = (MainActivity)holder.view;
                if (bean.getData() != null) {
                    // The non-empty case falls through with no action, which leaves the main
                    // screen in place.
                    if (TextUtils.isEmpty(bean.getData().getEquipmentCode())) {
                        ActivityManager activityManager = ActivityManager.getInstance();
                        activityManager.finishActivity(view2);
                        ActivityStack.ActivityFlow.start(view2);
                    }
                } else {
                    // Missing data is treated the same as an empty equipment code.
                    ActivityManager activityManager = ActivityManager.getInstance();
                    activityManager.finishActivity(view2);
                    ActivityStack.ActivityFlow.start(view2);
                }
            } else {
                MainView view3 = holder.view;
                ((MainActivity)view3).onErrorCode(bean.getCode(), bean.getMsg());
            }
        }
    }

    // request failed
    @Override
    public void onError(Throwable e) {
        MainPresenter holder = this.holder;
        MainView holder3 = holder.view;
        if (holder3 == null) {
            // A cleared view drops the error, and the loader is not hidden.
            return;
        }
        MainActivity view = (MainActivity)holder.view;
        view.hideLoading();
        MainView view2 = holder.view;
        ((MainActivity)view2).onErrorCode(-1, e.getMessage());
    }

    // completed
    @Override
    public void onComplete() {

    }
}
