package app.contract;

import app.base.BaseView;

/**
 * View of the start-up page while it checks the device status, currency and pay ways.
 */
public interface WelcomeView extends BaseView {
    void onFetchCurrencyFail(int code, String msg);

    void onLoadPaymentWayFail(int code, String msg);

    void onDeviceDisabled();
}
