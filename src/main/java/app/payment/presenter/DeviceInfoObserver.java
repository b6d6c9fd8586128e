/*
 * Sends a payment-currency response to the presenter's MaintainView. Code 200 calls
 * onPaymentCurrencyLoaded with the bean. Other codes call onPaymentCurrencyFail with the server
 * code and message, and errors call it with -1 and the exception message. No loader is hidden, and
 * each call is skipped when the view is null.
 */
package app.payment.presenter;

import app.vending.PaymentCurrencyBean;
import app.view.MaintainView;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public final class DeviceInfoObserver implements Observer<Object> {
    public final DevicePresenter holder;

    public DeviceInfoObserver(DevicePresenter devicePresenter) {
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
        PaymentCurrencyBean bean = (PaymentCurrencyBean)value;
        // Only code 200 counts as success. The bean's contents are passed on unchecked.
        if (bean.getCode() == 200) {
            DevicePresenter holder = this.holder;
            MaintainView view = holder.view;
            if (view != null) {
                view.onPaymentCurrencyLoaded(bean);
            }
        } else {
            MaintainView view = this.holder.view;
            if (view != null) {
                view.onPaymentCurrencyFail(bean.getCode(), bean.getMsg());
            }
        }
    }

    // request failed
    @Override
    public void onError(Throwable e) {
        MaintainView view = this.holder.view;
        if (view != null) {
            view.onPaymentCurrencyFail(-1, e.getMessage());
        }
    }

    // completed
    @Override
    public void onComplete() {
    }
}
