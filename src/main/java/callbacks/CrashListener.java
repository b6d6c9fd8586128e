package callbacks;

import android.os.Process;

import app.helpers.AppLog;
import app.helpers.CrashReporter;
import crash.CrashCallback;

/**
 * The app's crash listener, handed to CrashReporter at start-up. It is the last link of the crash
 * chain (app.crash.CrashHandler has already written and posted the report): it marks the crash,
 * so the next start shows the recover toast, and ends the process, which the system restarts as
 * the HOME app.
 */
public final class CrashListener implements CrashCallback {
    public static final CrashListener INSTANCE = new CrashListener();

    private CrashListener() {
    }

    @Override
    public void onCrash(Throwable throwable) {
        try {
            AppLog.logMessage("CrashListener-> uncaught " + throwable);
            CrashReporter.markCrashed();
        } catch (Throwable ignored) {
            // nothing more can be done while crashing
        }
        Process.killProcess(Process.myPid());
        System.exit(10);
    }
}
