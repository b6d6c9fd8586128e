/*
 * Activity lifecycle listener that acts only when the pay, pay error, production or production
 * result screen is destroyed. For those it logs the order state held in AppState and posts
 * BackgroundTask.ORDER_FLOW_CHECK on ScreenRebootHelper2's main handler with a 500 ms delay. Every
 * other callback is empty.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.helpers.AppLog;
import app.startup.BackgroundTask;
import com.auto.dh_pad.ui.activity.PayActivity;
import com.auto.dh_pad.ui.activity.PayErrorActivity;
import com.auto.dh_pad.ui.activity.ProductionActivity;
import com.auto.dh_pad.ui.activity.ProductionResultActivity;

public class ScreenRebootHelper implements Application.ActivityLifecycleCallbacks {

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {

        if (activity instanceof PayActivity || activity instanceof ProductionActivity || activity instanceof ProductionResultActivity || activity instanceof PayErrorActivity) {

            AppLog.logMessage("ScreenRebootHelper-> order-related destroyed=" + activity.getClass().getSimpleName() + ", orderActive=" + AppState.orderActive + ", orderId=" + AppState.currentOrderId);

            // Each qualifying destroy posts its own delayed check, so the check runs after the
            // destroy callback has returned rather than inside it.
            ScreenRebootHelper2.mainHandler.postDelayed(BackgroundTask.ORDER_FLOW_CHECK, 500L);
        }
    }

    /** True once BaseApplication has registered this as lifecycle callbacks. */
    public static boolean registered = false;
}
