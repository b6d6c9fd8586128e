package app.payment.presenter;

import contract.RegisterDeviceView;

/**
 * 设备页的数据请求
 */
public final class RegisterDevicePresenter {

    /**
     * Public and mutable. The registration callbacks read it as each reply arrives and cast it to
     * RegisterDeviceActivity.
     */
    public RegisterDeviceView view;

    public RegisterDevicePresenter(RegisterDeviceView view) {
        r6.e_2.q(view, "view");
        this.view = view;
    }
}
