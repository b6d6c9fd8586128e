/*
 * Accepts or refuses a reboot request. While an order is active, the request is logged and
 * refused. Otherwise a task is posted to the main thread to run two seconds later.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.widget.d1_2;

import app.helpers.AppLog;

public final class ScreenRebootHelper2 {

    /**
     * This handler is bound to the main looper, so the delayed task runs on the UI thread
     * whichever thread calls requestReboot.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static volatile boolean rebootInProgress;

    // Trigger the reboot flow after the delay
    public static synchronized boolean requestReboot(String reason) {
        String normalizedReason = TextUtils.isEmpty(reason) ? "unknown" : reason;
        // Returns false without scheduling anything while the order flag is set, so the caller
        // learns the request was dropped.
        if (AppState.orderActive) {
            AppLog.logMessage("ScreenRebootHelper-> reject reboot, reason=" + normalizedReason
                    + ", orderId=" + AppState.currentOrderId
                    + ", cause=order_flow_active");
            return false;
        }
        AppLog.logMessage("ScreenRebootHelper-> accept reboot request, reason=" + normalizedReason);
        AppLog.logMessage("ScreenRebootHelper-> 系统重启 scheduled, reason=" + normalizedReason + ", delayMs=2000");
        mainHandler.postDelayed(new d1_2(normalizedReason, 3), 2000L);
        return true;
    }
}
