package crash;

import app.helpers.CrashReporter;

/**
 * A crash listener that is told about the uncaught throwable.
 */
public interface CrashCallback extends CrashReporter.CrashListener {
    void onCrash(Throwable throwable);
}
