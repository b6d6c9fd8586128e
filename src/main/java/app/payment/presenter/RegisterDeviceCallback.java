/*
 * Handles the device registration reply and starts the chain that follows it. A 200 reply with
 * data and a non-empty token saves the token, the whole reply as JSON and the equipment code to
 * AppPrefs, commits them, then requests payment ways with a PaymentWayCallback, which in turn
 * requests the currency. Missing data or token stops the chain with a hint on the activity; other
 * codes and request errors go to showRegisterFail, errors with code -1.
 */
package app.payment.presenter;

import android.text.TextUtils;

import com.auto.dh_pad.R;
import com.auto.dh_pad.net.request.api.Api;
import com.auto.dh_pad.ui.activity.RegisterDeviceActivity;

import java.util.Objects;

import app.bean2.PadDeviceBean;
import contract.RegisterDeviceView;
import app.helpers.AppLog;
import app.helpers.AppPrefs;
import app.json.JsonUtils;
import app.net.ApiClient;
import payload.EquipmentBody;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import kotlin.jvm.internal.Intrinsics;

public final class RegisterDeviceCallback implements Observer<Object> {

    public final RegisterDevicePresenter presenter;

    public RegisterDeviceCallback(RegisterDevicePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSubscribe(Disposable d) {
        Intrinsics.checkNotNullParameter(d, "d");
    }

    // 请求出错
    @Override
    public void onError(Throwable e) {
        Intrinsics.checkNotNullParameter(e, "e");
        // Results are ignored once the presenter's view is null; otherwise it must be a
        // RegisterDeviceActivity for the casts below.
        if (null == presenter.view) {
            return;
        }

        ((RegisterDeviceActivity) presenter.view).hideLoading();
        ((RegisterDeviceActivity) presenter.view).showRegisterFail(-1, e.getMessage());
    }

    @Override
    public void onComplete() {
    }

    // 收到返回结果
    @Override
    public void onNext(Object o) {
        PadDeviceBean bean = (PadDeviceBean) o;
        Intrinsics.checkNotNullParameter(bean, "bean");
        if (null == presenter.view) {
            return;
        }

        ((RegisterDeviceActivity) presenter.view).hideLoading();

        if (bean.getCode() == 200) {
            RegisterDeviceView pView = presenter.view;
            Intrinsics.checkNotNull(pView);
            RegisterDeviceActivity view = (RegisterDeviceActivity) pView;

            AppLog.logMessage("startCategoryActivity-> RegisterDeviceActivity, onLoadRegisterDeviceSuccess");

            if (null == bean.getData() || bean.getCode() != 200) {
                // Registration stops here without calling showRegisterFail; only the hint text and
                // the log show why.
                view.mTvRequestHint.setText(view.getString(R.string.device_register_fail_service_response_data_empty));
                AppLog.logMessage(view.getString(R.string.device_register_fail_service_response_data_empty));
                return;
            }

            // A reply with data but an empty or null token is treated as failed, and nothing is
            // saved to AppPrefs.
            if (TextUtils.isEmpty(bean.getData().getToken())) {
                view.mTvRequestHint.setText(view.getString(R.string.device_register_fail_service_response_data_fail));
                AppLog.logMessage(view.getString(R.string.device_register_fail_service_response_data_fail));
                return;
            }

            AppPrefs.saveToken(bean.getData().getToken());
            AppPrefs.saveDeviceInfo(JsonUtils.toJson(bean));
            AppPrefs.saveDeviceCode(bean.getData().getEquipmentCode());
            // Commit runs after all three saves and before the equipment id is read below.
            AppPrefs.commit();

            AppLog.logMessage("注册设备成功-> " + bean.getData().getEquipmentCode());

            // The payment-way request goes through the activity's mPresenter, so
            // PaymentWayCallback reports to that presenter's view.
            RegisterDevicePresenter mPresenter = view.mPresenter;
            String equipmentId = AppPrefs.getEquipmentId();
            Objects.requireNonNull(mPresenter);
            // Throws if AppPrefs has no equipment id, so the chain ends here with no failure shown
            // to the activity.
            Intrinsics.checkNotNullParameter(equipmentId, "equipmentId");
            ((Api) ApiClient.Holder.INSTANCE.api)
                    .onGetPaymentPayWayByEquipmentId(new EquipmentBody(equipmentId))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new PaymentWayCallback(mPresenter));

        } else {
            RegisterDeviceView pView = presenter.view;
            Intrinsics.checkNotNull(pView);
            RegisterDeviceActivity view = (RegisterDeviceActivity) pView;
            view.showRegisterFail(bean.getCode(), bean.getMessage());
        }
    }

}
