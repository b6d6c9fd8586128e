package app.payment.presenter;

import com.auto.dh_pad.net.request.api.Api;

import contract.ProductionListener;
import app.helpers.AppLog;
import net.ApiClient;
import payload.ProductionReportBody;
import response.BaseResponse;

/**
 * Sends one production report and tells the listener only success or failure. No codes or messages
 * are passed on.
 */
public final class ProductionReportPresenter {


    /**
     * MaterialReportCallback also reads this when each reply arrives. Setting it to null silences
     * both.
     */
    public ProductionListener view;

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
        ((Api) ApiClient.Holder.INSTANCE.api.b())
                .onLoadProductionReport(productionReportBody)
                .g(z9.a_2.b)
                .e(l9.a_2.a())
                .a(new k9.f_2() {
                    @Override
                    public void c() {}

                    // 请求出错
                    @Override
                    public void b(Throwable e) {
                        r6.e_2.q(e, "e");
                        if (null == view) {
                            return;
                        }
                        view.hideLoading();
                        e.getMessage();
                        // The listener receives no code or message, so this failure looks the same
                        // as a non-200 reply.
                        view.onProductionReportFail();
                    }

                    // 收到返回结果
                    @Override
                    public void h(Object o) {
                        BaseResponse baseResponse = (BaseResponse) o;
                        r6.e_2.q(baseResponse, "bean");
                        if (null == view) {
                            return;
                        }
                        view.hideLoading();

                        // Any code other than 200 is reported exactly like a failed request.
                        if (baseResponse.getCode() == 200) {
                            view.onProductionReportSuccess();
                        } else {
                            view.onProductionReportFail();
                        }
                    }

                    @Override
                    public void i(m9.b_2 d) {
                        r6.e_2.q(d, "d");
                    }
                });
    }


}
