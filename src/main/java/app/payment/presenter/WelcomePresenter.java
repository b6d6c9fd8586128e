/*
 * Runs three server calls in a chain: register check, pay ways, then currency. Each call runs on
 * the io scheduler and replies on the main thread, and each stage starts the next only when its
 * reply has code 200. The pay ways and currency go into the static fields of AppLanguage, where
 * later pages read them. The last stage opens the catalogue. Every reply first checks that view is
 * still set. The failure and navigation paths cast view to WelcomeActivity, so the view given here
 * must be that activity.
 */
package app.payment.presenter;

import android.text.TextUtils;

import com.auto.dh_pad.net.request.api.Api;
import com.auto.dh_pad.ui.activity.WelcomeActivity;

import app.bean2.PadDeviceBean;
import app.config.AppLanguage;
import app.contract.WelcomeView;
import app.helpers.AppLog;
import app.helpers.AppPrefs;
import app.net.ApiClient;
import app.vending.PaymentCurrencyBean;
import app.vending.PaymentPayWayBean;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import navigation.ActivityManager;
import navigation.ActivityStack;
import payload.EquipmentBody;
import payload.RegisterBody;

/**
 * Start-up check of a stored registration: checkSerial, then the pay ways, then the currency, and
 * on to the catalogue. A device whose local record says disabled only has its registration
 * confirmed, and then goes to onDeviceDisabled. Failures of checkSerial go to
 * WelcomeActivity.onDeviceRegisterFail (5006 = deregistered).
 */
public final class WelcomePresenter {
    /**
     * Cleared by the activity when it is destroyed; late replies are then dropped.
     */
    public WelcomeView view;

    /**
     * The view must be set for any reply to be handled, and it stays until the activity clears the
     * field.
     */
    public WelcomePresenter(WelcomeView view) {
        this.view = view;
    }

    /**
     * Entry point of the chain. registerBody is logged and sent as it is.
     */
    public final void queryDeviceStatus(RegisterBody registerBody) {
        AppLog.logMessage("Welcome 查询设备状态->" + registerBody);
        ApiClient.Holder.INSTANCE.api.onRegisterDevice(registerBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PadDeviceBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(PadDeviceBean bean) {
                        // The activity is gone, so the reply is dropped and the chain stops here.
                        if (view == null) {
                            return;
                        }
                        // A reply with code 200 still counts as a failure when data or its
                        // equipment code is missing. It is then passed on with code 200 and the
                        // server's message.
                        if (bean.getCode() != 200 || bean.getData() == null
                                || TextUtils.isEmpty(bean.getData().getEquipmentCode())) {
                            ((WelcomeActivity) view).onDeviceRegisterFail(bean.getCode(), bean.getMsg());
                            return;
                        }
                        if (!AppPrefs.isRegistered()) {
                            // Still known to the platform, so the local disable record stays in force.
                            view.onDeviceDisabled();
                            return;
                        }
                        // The chain goes on with the equipment id stored in AppPrefs, not with the
                        // code from this reply.
                        loadPaymentWays(AppPrefs.getEquipmentId());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and parse errors have no server code, so -1 is passed with the
                        // exception message.
                        if (view != null) {
                            ((WelcomeActivity) view).onDeviceRegisterFail(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Second stage. Its failures go to onLoadPaymentWayFail, and the currency is fetched only
     * after the pay ways are stored.
     */
    private void loadPaymentWays(final String equipmentId) {
        ApiClient.Holder.INSTANCE.api.onGetPaymentPayWayByEquipmentId(new EquipmentBody(equipmentId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PaymentPayWayBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(PaymentPayWayBean bean) {
                        if (view == null) {
                            return;
                        }
                        if (bean.getCode() != 200) {
                            view.onLoadPaymentWayFail(bean.getCode(), bean.getMsg());
                            return;
                        }
                        // The list is cleared before it is filled, so running the chain again does
                        // not duplicate entries. With null data the list stays empty, and the
                        // chain still goes on.
                        AppLanguage.paymentWays.clear();
                        if (bean.getData() != null) {
                            AppLanguage.paymentWays.addAll(bean.getData());
                        }
                        loadCurrency(equipmentId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            // As in the register stage, -1 marks a failure without a server reply.
                            view.onLoadPaymentWayFail(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Last stage. Its failures go to onFetchCurrencyFail and leave the page where it is.
     */
    private void loadCurrency(String equipmentId) {
        ApiClient.Holder.INSTANCE.api.onGetCurrencyPayWayByEquipmentId(new EquipmentBody(equipmentId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PaymentCurrencyBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(PaymentCurrencyBean bean) {
                        if (view == null) {
                            return;
                        }
                        if (bean.getCode() != 200) {
                            view.onFetchCurrencyFail(bean.getCode(), bean.getMsg());
                            return;
                        }
                        // Both fields are reset first, so a reply without a usable currency leaves
                        // nothing from an earlier run. For example, data whose currency name is
                        // empty leaves both fields null.
                        AppLanguage.currencyName = null;
                        AppLanguage.currencyData = null;
                        PaymentCurrencyBean.PaymentCurrencyData data = bean.getData();
                        if (data != null && !TextUtils.isEmpty(data.getCurrencyName())) {
                            // The data and the name are set only together, so a non-null
                            // currencyName always has its currencyData.
                            AppLanguage.currencyData = data;
                            AppLanguage.currencyName = data.getCurrencyName();
                        }
                        // Registered, with pay ways and currency loaded: on to the catalogue.
                        WelcomeActivity activity = (WelcomeActivity) view;
                        // Reached only after all three replies had code 200. The catalogue is
                        // started before the activity flow advances.
                        ActivityManager.getInstance().startCategoryActivity(activity);
                        ActivityStack.ActivityFlow.advance(activity);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            // A currency failure stops the chain before the catalogue is opened.
                            view.onFetchCurrencyFail(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
