/*
 * Handles each serial reply to a material query for one order. It records the stock reported for
 * the matching aisle, asks for the next aisle still unanswered, and once every aisle has answered
 * uploads all stocks to the server. Each reply also replaces the order's pending timeout through
 * MaterialManager.scheduleTimeout. The observer under MaterialManager.commandTag is removed here
 * only after the last aisle succeeds, otherwise the timeout worker removes it.
 */
package app.core;

import app.callback2.Listener;
import command.CommandFactory;
import app.json.JsonUtils;
import app.helpers.AppLog;
import app.net.ApiClient;
import app.payment.presenter.MaterialReportCallback;
import app.payment.presenter.ProductionReportPresenter;
import app.production.ProductionReporter;
import app.production.SerialManager;
import app.protocol.CommandFrame;
import app.util2.CommonUtils;
import app.vending.MaterialQueryBean;
import payload.MaterialBody;

import com.auto.dh_pad.net.request.api.Api;

import java.util.ArrayList;
import java.util.Objects;

public final class MaterialQueryCallback implements Listener {
    /**
     * The order id and the same list object built by prepareMaterials; entries are marked in place
     * as replies arrive.
     */
    public final String $orderId;
    public final ArrayList<MaterialQueryBean> $results;

    public MaterialQueryCallback(String str, ArrayList<MaterialQueryBean> arrayList) {
        this.$orderId = str;
        this.$results = arrayList;
    }

    @Override
    public final void onResult(Object obj) {
        String orderId = this.$orderId;
        ArrayList<MaterialQueryBean> results = this.$results;
        CommandFrame cmdInfo = (CommandFrame) obj;
        MaterialManager.INSTANCE.scheduleTimeout(orderId);
        int index = results.size();
        int allSuccess = 0;

        int resultIndex = 0;
        // Finds the first entry whose aisle equals the reply's first parameter; a reply for an
        // unknown aisle leaves resultIndex equal to the size and changes no entry.
        while (resultIndex < index && !Objects.equals(((MaterialQueryBean) results.get(resultIndex)).getAisle(), cmdInfo.params.get(0).paramValue)) {
            resultIndex++;
        }
        if (resultIndex < index) {
            ((MaterialQueryBean) results.get(resultIndex)).markSuccess();
            // The second reply parameter is the stock as hex text, so "1A" becomes 26; text that
            // does not parse throws out of onResult.
            CommonUtils.checkRadix(16);
            ((MaterialQueryBean) results.get(resultIndex)).setEquipmentStock(Integer.parseInt(cmdInfo.params.get(1).paramValue, 16));
        }

        int endIndex = results.size();

        int checkIndex = 0;
        // Stops at the first entry not yet marked success and queries it, so aisles are asked one
        // per reply in list order; only when none is left does allSuccess become 1.
        while (true) {
            if (checkIndex >= endIndex) {
                allSuccess = 1;
                break;
            } else if (!((MaterialQueryBean) results.get(checkIndex)).isSuccess()) {
                SerialManager.getInstance().sendCommand(CommandFactory.queryMaterial(((MaterialQueryBean) results.get(checkIndex)).getAisle()));
                break;
            } else {
                checkIndex++;
            }
        }
        AppLog.logMessage("serial-> 查询的物料 -> " + JsonUtils.toJson(results));
        // Unregistering under commandTag ends the reply chain before the stock report is sent.
        if (allSuccess != 0) {
            SerialManager.getInstance().removeObserver(MaterialManager.commandTag);

            ArrayList<MaterialBody> materialList = new ArrayList<>();
            for (MaterialQueryBean materialQueryBean : results) {

                // Stock goes up as decimal text, so 26 read from "1A" is sent as "26".
                materialList.add(new MaterialBody(materialQueryBean.getEquipmentId(), materialQueryBean.getEquipmentProductId(), materialQueryBean.getMaterialId(), String.valueOf(materialQueryBean.getEquipmentStock())));
            }
            ProductionReportPresenter sender = ProductionReporter.getInstance().sender;

            // The upload runs on the io scheduler, and its result is delivered on the Android main
            // thread to MaterialReportCallback with the sender and order id.
            ApiClient.Holder.INSTANCE.api.onLoadReportMaterial(materialList).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new MaterialReportCallback(sender, orderId));
        }
    }
}
