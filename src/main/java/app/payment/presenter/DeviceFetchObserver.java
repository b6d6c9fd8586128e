package app.payment.presenter;

import app.vending.PaymentPayWayBean;
import app.view.MaintainView;

/**
 * Pay way result. Code 200 goes to onPayWayLoaded, and other codes go to onPayWayFail with the
 * server message.
 */
public final class DeviceFetchObserver implements k9.f_2 {
    public final DevicePresenter holder;

    public DeviceFetchObserver(DevicePresenter devicePresenter) {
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
        PaymentPayWayBean bean = (PaymentPayWayBean)value;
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
    public void b(Throwable e) {
        MaintainView view = this.holder.view;
        if (view != null) {
            // -1 marks a request error rather than a server code.
            view.onPayWayFail(-1, e.getMessage());
        }
    }

    // completed
    @Override
    public void c() {
    }
}
