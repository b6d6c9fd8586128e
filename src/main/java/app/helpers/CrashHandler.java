/*
 * Handles uncaught exceptions by passing the throwable to its CrashReporter's listener, cast to
 * CrashCallback; when no listener is set, the throwable is ignored.
 */
package app.helpers;

import crash.CrashCallback;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public final CrashReporter reporter;

    public CrashHandler(CrashReporter crashReporter) {
        reporter = crashReporter;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        CrashReporter.CrashListener crashListener = reporter.listener;
        if (crashListener != null) {
            ((CrashCallback) crashListener).onCrash(throwable);
        }
    }
}
