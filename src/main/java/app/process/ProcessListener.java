/*
 * Handles production process codes reported for one label held in a shared ProgressState. A code
 * from the fixed end set cancels the production check timer, finishes the production activity and
 * removes the label's listener from ProductionReporter. Any other code is turned into a percentage
 * from its position in the registry's code list, and the state's maxProgress is raised to it if
 * higher.
 */
package app.process;

import android.os.SystemClock;
import android.text.TextUtils;

import com.auto.dh_pad.ui.activity.ProductionActivity;

import app.callback2.ResultCallback;
import command.CommandRegistry;
import app.helpers.AppLog;
import app.helpers.TimerManager;
import app.production.ProductionReporter;
import app.protocol.CommandFrame;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Objects;

public final class ProcessListener implements ResultCallback {
    public final ProgressState state;

    public ProcessListener(ProgressState state) {
        this.state = state;
    }

    @Override
    public CommandFrame getSource() {
        return this.state.tracker;
    }

    @Override
    public void onResult(String str, String str2) {
        // Ignores empty codes and results reported for a different label.
        if (!TextUtils.isEmpty(str2) && Intrinsics.areEqual(this.state.label, str)) {
            // Process codes that end the production
            String[] strArr = {"530D", "530E", "530F", "5310", "5311", "5312", "5313", "5314", "5315", "5316", "5317", "5318", "5330"};
            Collection<String> collection = new LinkedHashSet<>(kotlin.collections.MapsKt.mapCapacity(13));
            for (int i = 0; i < 13; i++) {
                collection.add(strArr[i]);
            }
            // End codes stop further handling, so no progress is computed for them.
            if (collection.contains(str2)) {
                Objects.requireNonNull(this.state);
                TimerManager.getInstance().cancelTimer("check_production_process");
                AppLog.logMessage("需要移除监听信息-> " + str2);
                ((ProductionActivity.ProductionListener) this.state.callback).getActivity().finishProduction(true);
                ProductionReporter productionReporter = ProductionReporter.getInstance();
                String str3 = this.state.label;
                Objects.requireNonNull(productionReporter);
                AppLog.logMessage("制作完成处理-> " + str3);
                productionReporter.removeListener(str3);
                return;
            }
            ArrayList<String> processCodes = (ArrayList<String>) CommandRegistry.getProcessCodes();
            int iIndexOf = processCodes.lastIndexOf(str2);
            // Index 5 in a list of 20 codes gives 25; a code at index 0, or not found (-1), gives
            // 0.
            int size = iIndexOf > 0 ? (iIndexOf * 100) / processCodes.size() : 0;
            ProgressState progressState = this.state;
            Objects.requireNonNull(progressState);
            AppLog.debug("制作进度-> process -> " + size + " , processCode-> " + str2);
            // Stored in whole seconds of uptime, which excludes deep sleep.
            progressState.lastUpdateSeconds = SystemClock.uptimeMillis() / 1000;
            int i2 = progressState.maxProgress;
            // Progress only rises, and since it starts at 5, values below that never show.
            if (size > i2) {
                progressState.maxProgress = size;
            }
        }
    }
}
