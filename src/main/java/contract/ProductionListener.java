/*
 * Results of production and material reports. The material callbacks carry the report id, so a
 * reply can be matched to its request.
 */
package contract;

import app.base.BaseView;
import app.response.BaseResponse;

/**
 * View of the production reports (ProductionReportPresenter, MaterialReportCallback).
 */
public interface ProductionListener extends BaseView {
    void onProductionReportSuccess();

    void onProductionReportFail();

    void onMaterialReportSuccess(String reportId, BaseResponse response);

    void onMaterialReportFail(String reportId, int code, String msg);
}
