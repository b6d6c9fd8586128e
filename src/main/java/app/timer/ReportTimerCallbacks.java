package app.timer;

import app.helpers.TimerManager;
import app.logupload.LogDateReporter;

/**
 * Timer callbacks of the report jobs.
 */
public final class ReportTimerCallbacks implements TimerManager.TimerCallback {
    /** Retries the log-date report (every 5 minutes until it succeeds). */
    public static final ReportTimerCallbacks LOG_DATE = new ReportTimerCallbacks(0);

    public final int type;

    public ReportTimerCallbacks(int type) {
        this.type = type;
    }

    @Override
    public final void onFinish() {
        LogDateReporter.INSTANCE.startReport();
    }
}
