/*
 * Sends the payment screen's requests: applet and payment QR codes, order creation and
 * cancellation, POS and cash payment reports and the payment result lookup. Each method runs its
 * Api call on the RxJava IO scheduler, gets the reply on the Android main thread and passes it to
 * the PayView in the shared view field. Every reply follows one rule: code 200 goes to the
 * matching success method, any other code to the failure method with the server's code and
 * message, and a request error to the failure method with code -1 and the exception text.
 */
package app.payment.presenter;

import com.auto.dh_pad.net.request.api.Api;

import app.bean2.AppletQrBean;
import app.bean2.CreateAppletOrderBean;
import app.bean2.PayQrBean;
import app.bean2.RequestPayResultBean;
import contract.PayView;
import app.helpers.AppLog;
import app.net.ApiClient;
import payload.AppletQRBody;
import payload.CancelOrderBody;
import payload.OrderDetailBody;
import payload.POSReportPaymentBody;
import payload.PayQRBody;
import payload.RequestPayResultBody;
import app.response.BaseResponse;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import kotlin.jvm.internal.Intrinsics;

/**
 * 支付页面的数据请求Presenter类
 * 请求回调中 b 处理异常，h 处理返回结果，c 为完成，i 为订阅
 */
public final class PaymentPresenter {
    /**
     * Public and mutable. Callbacks read it when a reply arrives and drop the reply if it is null
     * by then; the six methods that call showLoading before sending also need it non-null at call
     * time, or they throw.
     */
    public PayView view;

    /**
     * Stores the view without the null check that RegisterDevicePresenter makes.
     */
    public PaymentPresenter(PayView view) {
        this.view = view;
    }

    /**
     * 获取小程序二维码
     *
     * @param appletQRBody<AppletQRBody>
     */
    public final void loadAppletQr(AppletQRBody appletQRBody) {
        // Five of the eight methods log their body before sending; createOrder and the two payment
        // QR methods do not.
        AppLog.logMessage("获取小程序二维码->" + appletQRBody);
        // Loading starts before the request and is hidden in both onError and onNext, so whichever
        // reply path runs clears it.
        view.showLoading();
        ((Api) ApiClient.Holder.INSTANCE.api)
                .onLoadAppletQR(appletQRBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    // Nothing runs on completion; the view is updated only from onNext or onError.
                    @Override
                    public void onComplete() {}

                    @Override
                    public void onError(Throwable e) {
                        // Kotlin runtime check that throws NullPointerException when e is null.
                        Intrinsics.checkNotNullParameter(e, "e");
                        // When the view has been set to null since sending, the error is dropped
                        // and hideLoading is skipped as well.
                        if (null == view) {
                            return;
                        }
                        view.hideLoading();
                        // Example: a timeout or connection failure arrives here and is shown as
                        // code -1 with the exception message, which may be null.
                        view.showLoadAppletQrFail(-1, e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        // The Api call is typed Object, so the reply is cast; a reply of another
                        // type throws ClassCastException inside onNext.
                        AppletQrBean appletQrBean = (AppletQrBean) o;
                        Intrinsics.checkNotNullParameter(appletQrBean, "bean");
                        if (null == view) {
                            return;
                        }
                        view.hideLoading();

                        // Example: a reply with code 200 shows the QR bean, while code 500 with
                        // message "busy" calls showLoadAppletQrFail(500, "busy").
                        if (appletQrBean.getCode() == 200) {
                            view.showAppletQr(appletQrBean);
                        } else {
                            view.showLoadAppletQrFail(appletQrBean.getCode(), appletQrBean.getMessage());
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The Disposable is only checked for null and not kept, so nothing in this
                        // class can cancel a request once it is sent.
                        Intrinsics.checkNotNullParameter(d, "d");
                    }
                });
    }

    /**
     * 取消订单
     *
     * @param cancelOrderBody<CancelOrderBody>
     */
    public final void cancelOrder(CancelOrderBody cancelOrderBody) {
        // Same flow as loadAppletQr, but the reply is a plain BaseResponse that carries no payload
        // beyond its code and message.
        AppLog.logMessage("取消订单->" + cancelOrderBody);
        view.showLoading();
        ((Api) ApiClient.Holder.INSTANCE.api)
                .onLoadCancelOrder(cancelOrderBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onComplete() {}

                    @Override
                    public void onError(Throwable e) {
                        Intrinsics.checkNotNullParameter(e, "e");
                        if (null == view) {
                            return;
                        }
                        view.hideLoading();
                        // Request errors reuse the same failure method as server rejections and
                        // are told apart only by code -1.
                        view.showCancelOrderFail(-1, e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        BaseResponse baseResponse = (BaseResponse) o;
                        Intrinsics.checkNotNullParameter(baseResponse, "bean");
                        if (null == view) {
                            return;
                        }
                        view.hideLoading();

                        if (baseResponse.getCode() == 200) {
                            // The whole BaseResponse is handed over rather than a flag, so the
                            // view can read the server's fields.
                            view.showCancelOrderSuccess(baseResponse);
                        } else {
                            view.showCancelOrderFail(baseResponse.getCode(), baseResponse.getMessage());
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        Intrinsics.checkNotNullParameter(d, "d");
                    }
                });
    }

    /**
     * 创建订单
     *
     * @param orderDetailBody<OrderDetailBody>
     */
    public final void createOrder(OrderDetailBody orderDetailBody) {
        // Shows loading without logging the body; on code 200 the CreateAppletOrderBean is passed
        // whole to the view.
        view.showLoading();
        ((Api) ApiClient.Holder.INSTANCE.api)
                .onLoadCreateOrder(orderDetailBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onComplete() {}

                    @Override
                    public void onError(Throwable e) {
                        Intrinsics.checkNotNullParameter(e, "e");
                        if (null == view) {
                            return;
                        }
                        view.hideLoading();
                        view.showCreateOrderFail(-1, e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        CreateAppletOrderBean orderBean = (CreateAppletOrderBean) o;
                        Intrinsics.checkNotNullParameter(orderBean, "bean");
                        if (null == view) {
                            return;
                        }
                        view.hideLoading();

                        if (orderBean.getCode() == 200) {
                            view.showCreateOrderSuccess(orderBean);
                        } else {
                            view.showCreateOrderFail(orderBean.getCode(), orderBean.getMessage());
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        Intrinsics.checkNotNullParameter(d, "d");
                    }
                });
    }

    /**
     * 获取支付二维码
     *
     * @param payQRBody<PayQRBody>
     */
    public final void loadPayQr(PayQRBody payQRBody) {

        // Loading is shown with no log line; on code 200 the whole PayQrBean goes to showPayQr.
        view.showLoading();
        ((Api) ApiClient.Holder.INSTANCE.api)
                .onLoadPayQR(payQRBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onComplete() {}

                    @Override
                    public void onError(Throwable e) {
                        Intrinsics.checkNotNullParameter(e, "e");
                        if (null == view) {
                            return;
                        }
                        view.hideLoading();
                        view.showLoadPayQrFail(-1, e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        PayQrBean payQrBean = (PayQrBean) o;
                        Intrinsics.checkNotNullParameter(payQrBean, "bean");
                        if (null == view) {
                            return;
                        }
                        view.hideLoading();

                        if (payQrBean.getCode() == 200) {
                            view.showPayQr(payQrBean);
                        } else {
                            view.showLoadPayQrFail(payQrBean.getCode(), payQrBean.getMessage());
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        Intrinsics.checkNotNullParameter(d, "d");
                    }
                });
    }

    /**
     * 获取支付二维码（POS机）
     *
     * @param payQRBody<PayQRBody>
     */
    public final void loadPosPayQr(PayQRBody payQRBody) {

        // Sends the same onLoadPayQR request with the same body type as loadPayQr; only the view
        // methods differ, so the view can tell POS QR replies from ordinary ones.
        view.showLoading();
        ((Api) ApiClient.Holder.INSTANCE.api)
                .onLoadPayQR(payQRBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onComplete() {}

                    @Override
                    public void onError(Throwable e) {
                        Intrinsics.checkNotNullParameter(e, "e");
                        if (null == view) {
                            return;
                        }
                        view.hideLoading();
                        view.showLoadPosPayQrFail(-1, e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        PayQrBean payQrBean = (PayQrBean) o;
                        Intrinsics.checkNotNullParameter(payQrBean, "bean");
                        if (null == view) {
                            return;
                        }
                        view.hideLoading();

                        // Example: a 200 reply here calls showPosPayQr rather than showPayQr, even
                        // though the endpoint is the same.
                        if (payQrBean.getCode() == 200) {
                            view.showPosPayQr(payQrBean);
                        } else {
                            view.showLoadPosPayQrFail(payQrBean.getCode(), payQrBean.getMessage());
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        Intrinsics.checkNotNullParameter(d, "d");
                    }
                });
    }

    /**
     * 上报POS机支付结果
     *
     * @param posReportPaymentBody<POSReportPaymentBody>
     */
    public final void reportPosPayment(POSReportPaymentBody posReportPaymentBody) {
        AppLog.logMessage("上报POS机订单->" + posReportPaymentBody);

        // Sends through onReportPostPayment, not the onReportXJPayment endpoint used by
        // reportCashPayment, though both take a POSReportPaymentBody.
        view.showLoading();
        ((Api) ApiClient.Holder.INSTANCE.api)
                .onReportPostPayment(posReportPaymentBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onComplete() {}

                    @Override
                    public void onError(Throwable e) {
                        Intrinsics.checkNotNullParameter(e, "e");
                        if (null == view) {
                            return;
                        }
                        view.hideLoading();
                        view.showReportPosPaymentFail(-1, e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        BaseResponse baseResponse = (BaseResponse) o;
                        Intrinsics.checkNotNullParameter(baseResponse, "bean");
                        if (null == view) {
                            return;
                        }
                        view.hideLoading();

                        if (baseResponse.getCode() == 200) {
                            view.showReportPosPaymentSuccess(baseResponse);
                        } else {
                            // This class does not retry; a rejected report only reaches the view
                            // as the server's code and message.
                            view.showReportPosPaymentFail(baseResponse.getCode(), baseResponse.getMessage());
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        Intrinsics.checkNotNullParameter(d, "d");
                    }
                });
    }

    /**
     * 上报现金支付结果
     *
     * @param posReportPaymentBody<POSReportPaymentBody>
     */
    public final void reportCashPayment(POSReportPaymentBody posReportPaymentBody) {
        // Unlike reportPosPayment, this does not call showLoading before sending, though both
        // callbacks still call hideLoading.
        AppLog.logMessage("上报现金 支付结果->" + posReportPaymentBody);
        ((Api) ApiClient.Holder.INSTANCE.api)
                .onReportXJPayment(posReportPaymentBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onComplete() {}

                    @Override
                    public void onError(Throwable e) {
                        Intrinsics.checkNotNullParameter(e, "e");
                        if (null == view) {
                            return;
                        }
                        view.hideLoading();
                        // Example: with no network this calls hideLoading then
                        // showReportCashPaymentFail(-1, message), although loading was never shown
                        // by this method.
                        view.showReportCashPaymentFail(-1, e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        BaseResponse baseResponse = (BaseResponse) o;
                        Intrinsics.checkNotNullParameter(baseResponse, "bean");
                        if (null == view) {
                            return;
                        }
                        view.hideLoading();

                        if (baseResponse.getCode() == 200) {
                            view.showReportCashPaymentSuccess(baseResponse);
                        } else {
                            view.showReportCashPaymentFail(baseResponse.getCode(), baseResponse.getMessage());
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        Intrinsics.checkNotNullParameter(d, "d");
                    }
                });
    }

    /**
     * 获取POS机/现金的支付结果，是否成功 判断是否支付成功
     *
     * @param requestPayResultBody<RequestPayResultBody>
     */
    public final void loadPayResult(RequestPayResultBody requestPayResultBody) {
        // Like reportCashPayment it skips showLoading, so these two are the only methods that do
        // not touch the view before sending and do not throw when it is null at call time.
        AppLog.logMessage("获取POS/现金-> 支付结果->" + requestPayResultBody);

        ((Api) ApiClient.Holder.INSTANCE.api)
                .onLoadRequestPayResult(requestPayResultBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onComplete() {}

                    @Override
                    public void onError(Throwable e) {
                        Intrinsics.checkNotNullParameter(e, "e");
                        if (null == view) {
                            return;
                        }
                        view.hideLoading();
                        view.showPayResultFail(-1, e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        RequestPayResultBean requestPayResultBean = (RequestPayResultBean) o;
                        Intrinsics.checkNotNullParameter(requestPayResultBean, "bean");
                        if (null == view) {
                            return;
                        }
                        view.hideLoading();

                        // Code 200 means the lookup itself succeeded; the bean is passed whole,
                        // and what it says about the payment is left to the view.
                        if (requestPayResultBean.getCode() == 200) {
                            view.showPayResultSuccess(requestPayResultBean);
                        } else {
                            view.showPayResultFail(requestPayResultBean.getCode(), requestPayResultBean.getMessage());
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        Intrinsics.checkNotNullParameter(d, "d");
                    }
                });
    }

}
