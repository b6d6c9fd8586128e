/*
 * Callbacks a maintenance screen receives for four device requests (device info, pay way, payment
 * currency and registration), each with a success method taking its bean and a fail method taking
 * a code and message.
 */
package app.view;

import app.base.BaseView;
import app.bean2.DeviceInfoBean;
import app.bean2.PadDeviceBean;
import app.vending.PaymentCurrencyBean;
import app.vending.PaymentPayWayBean;

/**
 * View of the maintenance and unavailable pages (DevicePresenter's replies).
 */
public interface MaintainView extends BaseView {
    void onDeviceInfoLoaded(DeviceInfoBean bean);

    void onDeviceInfoFail(int code, String msg);

    void onPayWayLoaded(PaymentPayWayBean bean);

    void onPayWayFail(int code, String msg);

    void onPaymentCurrencyLoaded(PaymentCurrencyBean bean);

    void onPaymentCurrencyFail(int code, String msg);

    void onRegisterDeviceSuccess(PadDeviceBean bean);

    void onRegisterDeviceFail(int code, String msg);
}
