/*
 * Handles the server reply to a material report and tags every outcome with the report id given at
 * construction, so the listener can match replies to reports. A 200 code reports success with the
 * whole response; other codes and request errors report failure, errors with code -1.
 */
package app.payment.presenter;

import contract.ProductionListener;
import app.helpers.AppLog;
import app.response.BaseResponse;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import kotlin.jvm.internal.Intrinsics;

public final class MaterialReportCallback implements Observer<Object> {

    /**
     * Only passed back to the listener; it is never sent or checked here.
     */
    public final String reportId;
    public final ProductionReportPresenter presenter;

    public MaterialReportCallback(ProductionReportPresenter presenter, String reportId) {
        this.presenter = presenter;
        this.reportId = reportId;
    }


    @Override
    public void onSubscribe(Disposable d) {
        Intrinsics.checkNotNullParameter(d, "d");
    }

    // 请求出错
    @Override
    public void onError(Throwable e) {
        Intrinsics.checkNotNullParameter(e, "e");
        AppLog.logMessage("物料上报异常->" + e.getMessage());
        ProductionListener view = presenter.view;
        if (null != view) {
            view.onMaterialReportFail(reportId, -1, e.getMessage());
        }
    }

    @Override
    public void onComplete() {

    }

    // 收到返回结果
    @Override
    public void onNext(Object o) {
        BaseResponse bean = (BaseResponse) o;
        Intrinsics.checkNotNullParameter(bean, "bean");
        ProductionListener view = presenter.view;
        if (null != view) {
            // Loading is hidden before the code is checked, whatever it is, while onError does not
            // hide it.
            view.hideLoading();
        }
        if (bean.getCode() == 200) {
            if (null != view) {
                view.onMaterialReportSuccess(reportId, bean);
            }
        } else {
            AppLog.logMessage("物料上报失败 - code->" + bean.getCode() + ", msg->" + bean.getMessage());
            if (null != view) {
                view.onMaterialReportFail(reportId, bean.getCode(), bean.getMessage());
            }
        }
    }

}
