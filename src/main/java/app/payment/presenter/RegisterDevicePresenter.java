/*
 * Holds the registration view that the device registration callbacks report to; the constructor
 * rejects a null view.
 */
package app.payment.presenter;

import contract.RegisterDeviceView;
import kotlin.jvm.internal.Intrinsics;

/**
 * 设备页的数据请求
 */
public final class RegisterDevicePresenter {

    public RegisterDeviceView view;

    public RegisterDevicePresenter(RegisterDeviceView view) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.view = view;
    }
}
