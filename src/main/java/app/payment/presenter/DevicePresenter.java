/*
 * Starts device registration through the shared Api client and reports the result to a
 * MaintainView. The request runs on the io scheduler and its result is handled on the Android main
 * thread. The view field can be set to null to stop callbacks, since every callback reads it again
 * before use.
 */
package app.payment.presenter;

import app.bean2.PadDeviceBean;
import app.net.ApiClient;
import app.view.MaintainView;
import com.auto.dh_pad.net.request.api.Api;
import payload.RegisterBody;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public final class DevicePresenter {
    public MaintainView view;

    public DevicePresenter(MaintainView maintainView) {
        super();
        this.view = maintainView;
    }

    /**
     * Registration succeeds only when the code is 200, data is present and the equipment code is
     * non-empty. Every other response, including a 200 code with a missing code, goes to
     * onRegisterDeviceFail.
     */
    public final void registerDevice(RegisterBody registerBody) {
        ((Api) ApiClient.Holder.INSTANCE.api).onRegisterDevice(registerBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    // subscription started
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    // response received
                    @Override
                    public void onNext(Object value) {
                        PadDeviceBean padDeviceBean = (PadDeviceBean)value;
                        if (DevicePresenter.this.view != null) {
                            if (padDeviceBean.getCode() == 200 && padDeviceBean.getData() != null) {
                                String equipmentCode = padDeviceBean.getData().getEquipmentCode();
                                // Both null and the empty string fail this test. For example, code
                                // 200 with an empty equipment code reports
                                // onRegisterDeviceFail(200, msg).
                                if (equipmentCode != null && equipmentCode.length() > 0) {
                                    MaintainView view2 = DevicePresenter.this.view;
                                    if (view2 != null) {
                                        view2.onRegisterDeviceSuccess(padDeviceBean);
                                    }
                                    // This return keeps a success from also being reported as a
                                    // failure below.
                                    return;
                                }
                            }
                            // Falls through here for non-200 codes, null data, or an empty
                            // equipment code, and passes on the server's code and message.
                            MaintainView view3 = DevicePresenter.this.view;
                            if (view3 != null) {
                                view3.onRegisterDeviceFail(padDeviceBean.getCode(), padDeviceBean.getMsg());
                            }
                        }
                    }

                    // request failed
                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing errors use code -1 with the exception message.
                        MaintainView view2 = DevicePresenter.this.view;
                        if (view2 != null) {
                            view2.onRegisterDeviceFail(-1, e.getMessage());
                        }
                    }

                    // completed
                    @Override
                    public void onComplete() {
                    }
                });
    }
}
