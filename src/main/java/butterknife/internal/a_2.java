package butterknife.internal;

import SolviLin.ZtlManager;

import app.core.MaterialManager;
import app.core.StatusReporter;
import app.helpers.AppLog;

/**
 * Static background jobs selected by type, like app.startup.BackgroundTask: i uninstalls the old
 * app, j announces the AAF2 take-meal step, k feeds the material-check queue, l refreshes the log
 * network label.
 */
public final class a_2 implements Runnable {
    public static final a_2 i = new a_2(0);
    public static final a_2 j = new a_2(1);
    public static final a_2 k = new a_2(2);
    public static final a_2 l = new a_2(3);

    public final int type;

    public a_2(int type) {
        this.type = type;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                ZtlManager.getInstance().uninstallWlzPad();
                return;
            case 1:
                // Channel AAF2 reached step 5312: the same take-meal voice as AAF1.
                StatusReporter.reportNetworkState();
                return;
            case 2:
                // One order is checked at a time: the next is taken once the callback or the
                // timeout worker has cleared pendingOrderId.
                while (true) {
                    try {
                        if (MaterialManager.pendingOrderId != null) {
                            Thread.sleep(500L);
                            continue;
                        }
                        String orderId = MaterialManager.orderQueue.take();
                        MaterialManager.pendingOrderId = orderId;
                        MaterialManager.INSTANCE.onQueryResult(orderId);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    } catch (Exception e) {
                        AppLog.logMessage("engineThreadWorking-> " + e.getMessage());
                        AppLog.logException(e);
                    }
                }
            default:
                AppLog.LogPrefix.refreshNetInfo();
                return;
        }
    }
}
