/*
 * Sends a pay-way response to the presenter's MaintainView. Code 200 calls onPayWayLoaded with the
 * bean, other codes call onPayWayFail with the server code and message, and errors call
 * onPayWayFail with -1. No loader is hidden here.
 */
package app.payment.presenter;

import app.vending.PaymentPayWayBean;
import app.view.MaintainView;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public final class DeviceFetchObserver implements Observer<Object> {
    public final DevicePresenter holder;

    public DeviceFetchObserver(DevicePresenter devicePresenter) {
        super();
        this.holder = devicePresenter;
    }

    // subscription started
    @Override
    public void onSubscribe(Disposable disposable) {
    }

    // response received
    @Override
    public void onNext(Object value) {
        PaymentPayWayBean bean = (PaymentPayWayBean)value;
        // The code is checked before the view, so each branch does its own null check on the view.
        if (bean.getCode() == 200) {
            DevicePresenter holder = this.holder;
            MaintainView view = holder.view;
            if (view != null) {
                view.onPayWayLoaded(bean);
            }
        } else {
            MaintainView view2 = this.holder.view;
            if (view2 != null) {
                view2.onPayWayFail(bean.getCode(), bean.getMsg());
            }
        }
    }

    // request failed
    @Override
    public void onError(Throwable e) {
        MaintainView view = this.holder.view;
        if (view != null) {
            // Errors carry code -1 and the exception message.
            view.onPayWayFail(-1, e.getMessage());
        }
    }

    // completed
    @Override
    public void onComplete() {
    }
}
