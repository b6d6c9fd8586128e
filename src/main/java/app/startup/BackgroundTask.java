package app.startup;

import android.app.Application;
import android.text.TextUtils;

import com.auto.dh_pad.base.BaseApplication;
import com.auto.dh_pad.net.request.api.Api;
import com.auto.dh_pad.ui.activity.PayActivity;
import com.auto.dh_pad.ui.activity.PayErrorActivity;
import com.auto.dh_pad.ui.activity.ProductionActivity;
import com.auto.dh_pad.ui.activity.ProductionResultActivity;

import app.core.AppState;
import app.core.StatusReporter;
import app.crash.AppContext;
import app.crash.CrashHandler;
import app.helpers.AppLog;
import app.helpers.AppPrefs;
import app.logupload.LogDateReportCallback;
import app.logupload.LogDateReporter;
import app.net.ApiClient;
import io.reactivex.schedulers.Schedulers;
import navigation.ActivityStack;
import app.json.JsonUtils;

import payload.EquipmentLogDateBody;

/**
 * Type for the background tasks
 * */
public final class BackgroundTask implements Runnable {
    /**
     * Each constant selects one branch of run() by type. Type 3, and any value above 2, takes the
     * default branch.
     */
    public static final BackgroundTask APP_INIT = new BackgroundTask(0);
    public static final BackgroundTask SERVICE_START = new BackgroundTask(1);
    public static final BackgroundTask ORDER_FLOW_CHECK = new BackgroundTask(2);
    public static final BackgroundTask LOG_DATE_REPORT = new BackgroundTask(3);
    public final int type;

    @Override
    public final void run() {
        switch (type) {
            case 0:
                initApplication();
                return;
            case 1:
                StatusReporter.reportNetworkState();
                return;
            case 2:
                // The check and clearOrderFlow run under the app.core.ByteUtils.class lock. Code
                // holding the same lock cannot change the flow between them.
                synchronized (AppState.class) {
                    if (AppState.orderActive) {
                        String activities = AppState.describeActivities();
                        ActivityStack activityStack = ActivityStack.INSTANCE;
                        // The order flow is kept while any of these four activities is still in
                        // the stack. It is cleared only when none of them remain.
                        if (activityStack.contains(PayActivity.class.getName())
                                || activityStack.contains(ProductionActivity.class.getName())
                                || activityStack.contains(ProductionResultActivity.class.getName())
                                || activityStack.contains(PayErrorActivity.class.getName())) {
                            AppLog.logMessage("OrderFlowGuard-> destroy check keep active, orderId=" + AppState.currentOrderId + ", activities=" + activities);
                        } else {
                            AppLog.logMessage("OrderFlowGuard-> destroy check clear, orderId=" + AppState.currentOrderId + ", activities=" + activities);
                            AppState.clearOrderFlow();
                        }
                    }
                }
                return;
            default:
                {
                    LogDateReporter reporter = LogDateReporter.INSTANCE;
                    // A report that is already running is not started twice. reportPending records
                    // that another report was asked for.
                    if (LogDateReporter.reportInProgress) {
                        LogDateReporter.reportRequested = true;
                        AppLog.logMessage("日志日期上报进行中，结束后补报");
                    } else {
                        // Both flags are set before the try, so every failure path below still
                        // reaches onReportFinished(false).
                        LogDateReporter.reportInProgress = true;
                        LogDateReporter.reportRequested = false;
                        try {
                            String equipmentId = AppPrefs.getEquipmentId();
                            if (TextUtils.isEmpty(equipmentId)) {
                                AppLog.logMessage("日志日期上报：equipmentId为空，5分钟后重试");
                                reporter.onReportDone(false);
                            } else {
                                String logDate = JsonUtils.toJson(reporter.listLogDates());
                                AppLog.logMessage("日志日期上报开始 -> equipmentId=" + equipmentId + ", logDate=" + logDate);
                                EquipmentLogDateBody body = new EquipmentLogDateBody(equipmentId, logDate);
                                ApiClient.Holder.INSTANCE.api.reportEquipmentLogDate(body)
                                        .subscribeOn(Schedulers.io()).subscribe(new LogDateReportCallback());
                            }
                        } catch (Exception e) {
                            AppLog.logMessage("日志日期上报异常 -> " + e.getMessage() + "，5分钟后重试");
                            reporter.onReportDone(false);
                        }
                    }
                    return;
                }
        }
    }

    public BackgroundTask(int type) {
        this.type = type;
    }

    private void initApplication() {
        AppContext appContext = AppContext.getInstance();
        Application application = BaseApplication.currentApp;
        appContext.application = application;

        // The previous handler is read before crashHandler is installed. Reversing the two calls
        // would store crashHandler as its own predecessor.
        CrashHandler crashHandler = CrashHandler.instance;
        crashHandler.context = application;
        crashHandler.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }
}
