/*
 * Receives the currency lookup for the registering device, the last of three chained requests
 * after registration and payment-way loading. On a 200 reply it stores the currency in the shared
 * AppLanguage fields, then sends the registration activity either to device setup, when no usable
 * currency arrived, or back to the welcome screen, and calls ActivityFlow to proceed. Non-200
 * codes and request errors go to the activity's currency failure handler instead.
 */
package app.payment.presenter;

import android.text.TextUtils;

import com.auto.dh_pad.ui.activity.RegisterDeviceActivity;

import app.config.AppLanguage;
import contract.RegisterDeviceView;
import app.helpers.AppLog;
import navigation.ActivityStack.ActivityFlow;
import navigation.ActivityManager;
import app.vending.PaymentCurrencyBean;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import kotlin.jvm.internal.Intrinsics;

public final class CurrencyCallback implements Observer<Object> {

    public final RegisterDevicePresenter presenter;

    public CurrencyCallback(RegisterDevicePresenter presenter) {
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
            // The view must be a RegisterDeviceActivity, since the cast throws for any other
            // RegisterDeviceView; an error with no message passes null text with code -1.
            RegisterDeviceActivity view = (RegisterDeviceActivity) pView;
            view.handleGetCurrencyFail(-1, e.getMessage());
        }
    }

    @Override
    public void onComplete() {

    }

    // 收到返回结果
    @Override
    public void onNext(Object o) {
        PaymentCurrencyBean paymentCurrencyBean = (PaymentCurrencyBean) o;
        Intrinsics.checkNotNullParameter(paymentCurrencyBean, "bean");
        if (paymentCurrencyBean.getCode() == 200) {
            RegisterDeviceView pView = presenter.view;
            if (null == pView) {
                return;
            }
            RegisterDeviceActivity view = (RegisterDeviceActivity) pView;
            AppLog.logMessage("获取货币成功 " + paymentCurrencyBean);
            // Both shared values are cleared first, so an empty or nameless reply never leaves the
            // previous currency in place for the check below.
            AppLanguage.currencyName = null;
            AppLanguage.currencyData = null;

            /**
             * 判断是否获取到资料
             */
            if (null != paymentCurrencyBean.getData()) {
                PaymentCurrencyBean.PaymentCurrencyData currencyData = paymentCurrencyBean.getData();
                // Name and data are set together and only when the name is non-empty; data whose
                // name is empty is discarded just like missing data.
                if (!TextUtils.isEmpty(currencyData.getCurrencyName())) {
                    AppLanguage.currencyData = currencyData;
                    AppLanguage.currencyName = currencyData.getCurrencyName();
                }
            }

            // Reaching this with either field unset means the server answered 200 without a usable
            // currency, so the device goes to setup instead of finishing registration.
            if (TextUtils.isEmpty(AppLanguage.currencyName) || null == AppLanguage.currencyData) {
                AppLog.logMessage("货币为空 " + paymentCurrencyBean);
                ActivityManager.getInstance().goToDeviceSetup(view);
                ActivityFlow.INSTANCE.proceed(view);
                return;
            }

            AppLog.logMessage("注册完成，返回 Welcome 重新检查设备状态");
            // Only a complete currency ends registration here; the welcome screen is where the
            // device state is checked again.
            ActivityManager.getInstance().returnToWelcome(view);
            ActivityFlow.INSTANCE.proceed(view);
        } else {
            RegisterDeviceView pView = presenter.view;
            if (null != pView) {
                ((RegisterDeviceActivity) pView).handleGetCurrencyFail(paymentCurrencyBean.getCode(), paymentCurrencyBean.getMessage());
            }
        }
    }

}
