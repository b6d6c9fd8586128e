/*
 * Sends a device-info response to the maintenance view held by a DevicePresenter. The loader is
 * hidden first. Then a 200 code goes to onDeviceInfoLoaded with the bean, and any other code goes
 * to onDeviceInfoFail with the server code and message. Errors also hide the loader and report
 * code -1 with the exception message.
 */
package app.payment.presenter;

import app.base.BaseView;
import app.bean2.DeviceInfoBean;
import app.view.MaintainView;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public final class DeviceDismissObserver implements Observer<Object> {
    public final DevicePresenter holder;

    public DeviceDismissObserver(DevicePresenter devicePresenter) {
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
        DeviceInfoBean bean = (DeviceInfoBean)value;
        DevicePresenter holder = this.holder;
        BaseView view = holder.view;
        // Once the presenter's view is cleared, the response is ignored and the loader is left as
        // is.
        if (view == null) {
            return;
        }
        view.hideLoading();
        // Only code 200 counts as success. The bean's data is not checked here.
        if (bean.getCode() == 200) {
            MaintainView view3 = holder.view;
            view3.onDeviceInfoLoaded(bean);
        } else {
            MaintainView view2 = holder.view;
            view2.onDeviceInfoFail(bean.getCode(), bean.getMsg());
        }
    }

    // request failed
    @Override
    public void onError(Throwable e) {
        BaseView view = this.holder.view;
        if (view == null) {
            return;
        }
        view.hideLoading();
        MaintainView view2 = this.holder.view;
        view2.onDeviceInfoFail(-1, e.getMessage());
    }

    // completed
    @Override
    public void onComplete() {

    }
}
