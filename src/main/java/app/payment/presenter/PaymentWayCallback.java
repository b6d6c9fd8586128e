/*
 * Handles the payment-way list for a newly registered device, the middle step between registration
 * and the currency lookup. A 200 reply replaces the shared AppLanguage.paymentWays list; a missing
 * or empty list sends the activity to device setup, otherwise the currency request is started with
 * a CurrencyCallback. Non-200 codes and request errors go to the activity's payment-way failure
 * handler.
 */
package app.payment.presenter;

import com.auto.dh_pad.net.request.api.Api;
import com.auto.dh_pad.ui.activity.RegisterDeviceActivity;

import java.util.Objects;

import app.config.AppLanguage;
import contract.RegisterDeviceView;
import app.helpers.AppLog;
import app.helpers.AppPrefs;
import navigation.ActivityStack.ActivityFlow;
import navigation.ActivityManager;
import app.net.ApiClient;
import payload.EquipmentBody;
import app.vending.PaymentPayWayBean;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import kotlin.jvm.internal.Intrinsics;

public final class PaymentWayCallback implements Observer<Object> {
    public final RegisterDevicePresenter presenter;

    public PaymentWayCallback(RegisterDevicePresenter presenter) {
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
        RegisterDeviceView pView = presenter.view;
        if (null != pView) {
            ((RegisterDeviceActivity) pView).onLoadPaymentWayFail(-1, e.getMessage());
        }
    }

    @Override
    public void onComplete() {

    }

    // 收到返回结果
    @Override
    public void onNext(Object o) {
        PaymentPayWayBean paymentPayWayBean = (PaymentPayWayBean) o;
        Intrinsics.checkNotNullParameter(paymentPayWayBean, "bean");

        if (paymentPayWayBean.getCode() == 200) {
            RegisterDeviceView pView = presenter.view;
            if (null == pView) {
                return;
            }
            RegisterDeviceActivity view = (RegisterDeviceActivity) pView;
            AppLog.logMessage("onLoadPaymentWaySuccess 1");

            /**
             * 清除之前的所有支付方式数据
             */
            AppLanguage.paymentWays.clear();

            /**
             * 判断是否有支付方式的数据
             */
            if (null == paymentPayWayBean.getData() || paymentPayWayBean.getData().isEmpty()) {
                // The shared list was cleared just before this check, so a reply with no ways
                // leaves it empty rather than holding the previous ways.
                ActivityManager.getInstance().goToDeviceSetup(view);
                ActivityFlow.INSTANCE.proceed(view);
                return;
            }

            AppLog.logMessage("onLoadPaymentWaySuccess 2");
            // The shared list is filled before the currency request starts, so it is in place when
            // CurrencyCallback routes the activity.
            AppLanguage.paymentWays.addAll(paymentPayWayBean.getData());
            // The next request reports to the activity's own mPresenter, which need not be the
            // presenter this callback holds; requireNonNull below throws if the activity has none.
            RegisterDevicePresenter mPresenter = view.mPresenter;
            String equipmentId = AppPrefs.getEquipmentId();
            Objects.requireNonNull(mPresenter);
            // The equipment id comes from AppPrefs, not from this reply; a null id throws here
            // before the currency request is sent.
            Intrinsics.checkNotNullParameter(equipmentId, "equipmentId");
            ((Api) ApiClient.Holder.INSTANCE.api)
                    .onGetCurrencyPayWayByEquipmentId(new EquipmentBody(equipmentId))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CurrencyCallback(mPresenter));
        } else {
            RegisterDeviceView pView = presenter.view;
            if (null != pView) {
                ((RegisterDeviceActivity) pView).onLoadPaymentWayFail(paymentPayWayBean.getCode(), paymentPayWayBean.getMessage());
            }
        }
    }
}
