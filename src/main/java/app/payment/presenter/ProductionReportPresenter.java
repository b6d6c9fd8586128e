/*
 * Sends a production result report and tells the ProductionListener whether it succeeded. The
 * request runs on the RxJava IO scheduler and the reply is delivered on the Android main thread,
 * where the listener is read again from the public view field and the reply dropped if it is null.
 */
package app.payment.presenter;

import com.auto.dh_pad.net.request.api.Api;

import contract.ProductionListener;
import app.helpers.AppLog;
import app.net.ApiClient;
import payload.ProductionReportBody;
import app.response.BaseResponse;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import kotlin.jvm.internal.Intrinsics;

public final class ProductionReportPresenter {


    /**
     * Must be non-null when reportProduction is called, since showLoading is called on it before
     * sending.
     */
    public ProductionListener view;

    /**
     * The constructor does not check the listener for null.
     */
    public ProductionReportPresenter(ProductionListener view) {
        this.view = view;
    }

    /**
     * 上报制作结果的
     *
     * @param productionReportBody<ProductionReportBody>
     */
    public final void reportProduction(ProductionReportBody productionReportBody) {
        AppLog.logMessage("上报制作结果->" + productionReportBody);
        view.showLoading();
        ((Api) ApiClient.Holder.INSTANCE.api)
                .onLoadProductionReport(productionReportBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onComplete() {}

                    // 请求出错
                    @Override
                    public void onError(Throwable e) {
                        Intrinsics.checkNotNullParameter(e, "e");
                        if (null == view) {
                            return;
                        }
                        view.hideLoading();
                        e.getMessage();
                        // The failure callback takes no code or message, so a request error and a
                        // non-200 reply look the same to the listener.
                        view.onProductionReportFail();
                    }

                    // 收到返回结果
                    @Override
                    public void onNext(Object o) {
                        BaseResponse baseResponse = (BaseResponse) o;
                        Intrinsics.checkNotNullParameter(baseResponse, "bean");
                        if (null == view) {
                            return;
                        }
                        view.hideLoading();

                        if (baseResponse.getCode() == 200) {
                            // Only code 200 counts as success, and the response itself is not
                            // passed on.
                            view.onProductionReportSuccess();
                        } else {
                            view.onProductionReportFail();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        Intrinsics.checkNotNullParameter(d, "d");
                    }
                });
    }


}
