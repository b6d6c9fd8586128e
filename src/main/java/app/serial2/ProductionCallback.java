/*
 * Bundles several callbacks around one owner object whose type depends on the role. For parse it
 * is a result holder returned as-is. For timer ticks it is a progress state checked for a
 * production timeout. For option taps it is a pay-way picker updated when a secondary row is
 * chosen.
 */
package app.serial2;

import android.os.SystemClock;
import android.text.TextUtils;

import app.helpers.AppLog;
import app.helpers.TimerManager;
import app.process.ProgressState;
import app.process.ProgressViews;
import app.production.ProductionReporter;
import app.view.PayWayPicker;

import com.auto.dh_pad.ui.activity.ProductionActivity;
import com.auto.dh_pad.ui.activity.ProductionActivity.ProductionListener;

import adapter.OptionAdapter;

import payload.ProductionReportBody;

import protocol.params.ResultReplyPara;

public final class ProductionCallback implements SerialBase.ResponseParser, ProgressViews.ViewState, TimerManager.TimerCallback, OptionAdapter.SelectListener {
    public final Object owner;

    public ProductionCallback(Object owner) {
        this.owner = owner;
    }

    @Override
    public final Object parse(byte[] raw) {
        // Ignores the bytes and returns the owner, so success depends only on the checks readFrame
        // already made.
        return (ResultReplyPara) owner;
    }

    @Override
    public final void onFinish() {
        ProgressState self = (ProgressState) owner;
        // Zero marks the first tick: it stores uptime in whole seconds and checks nothing else.
        if (self.lastUpdateSeconds == 0) {
            self.lastUpdateSeconds = SystemClock.uptimeMillis() / 1000;
        } else {
            // This method does not refresh the stored time, so elapsed keeps growing from it; e.g.
            // stored 100 and now 136 gives 36 and triggers the timeout, while 135 does not.
            long subTime = SystemClock.uptimeMillis() / 1000 - self.lastUpdateSeconds;
            // 超过35秒视为制作超时
            if (subTime > 35) {
                AppLog.logMessage("是否存在->" + ((ProductionListener) self.callback).activity.resumed);
                // Acts only while the production screen is resumed: the check timer is cancelled,
                // the failure is reported if a handler exists, and the listener keyed by label is
                // removed.
                if (((ProductionListener) self.callback).activity.resumed) {
                    TimerManager.getInstance().cancelTimer("check_production_process");
                    //上报制作超时
                    ProductionActivity productionActivity = ((ProductionListener) self.callback).activity;
                    if (productionActivity.failureHandler != null) {
                        productionActivity.failureHandler.reportProduction(new ProductionReportBody(productionActivity.orderId, "制作超时"));
                    }
                    ProductionReporter reporter = ProductionReporter.getInstance();
                    String productionKey = self.label;
                    AppLog.logMessage("制作超时处理-> " + productionKey);
                    reporter.removeListener(productionKey);
                }
            }
        }
    }

    @Override
    public final void onSelect(int i) {
        PayWayPicker self = (PayWayPicker) owner;
        AppLog.debug("小料选择 2 ->" + i);
        // Null or empty apply flags, and the flag "1", leave the selection unchanged.
        if (TextUtils.isEmpty(self.secondaryRows.get(i).getIsApply())) {
            return;
        }
        if (self.secondaryRows.get(i).getIsApply().equals("1")) {
            return;
        }
        if (self.canSelect(self.secondaryRows, i, 2)) {
            // Only a checkbox row becomes the selected index; any other allowed row clears the
            // selection to -1.
            self.selectedSubIndex = (self.secondaryRows.get(i).isCheckBox()) ? i : -1;
        }
    }
}
