package app.payment.presenter;

import app.vending.PaymentCurrencyBean;
import app.view.MaintainView;

/**
 * Payment currency result. Code 200 goes to onPaymentCurrencyLoaded, and other codes go to
 * onPaymentCurrencyFail with the server message.
 */
public final class DeviceInfoObserver implements k9.f_2 {
    public final DevicePresenter holder;

    public DeviceInfoObserver(DevicePresenter devicePresenter) {
        super();
        this.holder = devicePresenter;
    }

    // subscription started
    @Override
    public void i(m9.b_2 disposable) {
    }

    // response received
    @Override
    public void h(Object value) {
        PaymentCurrencyBean bean = (PaymentCurrencyBean)value;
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
    public void b(Throwable e) {
        MaintainView view = this.holder.view;
        if (view != null) {
            // -1 marks a request error, not a server code.
            view.onPaymentCurrencyFail(-1, e.getMessage());
        }
    }

    // completed
    @Override
    public void c() {
    }
}
