/*
 * Checks that the crash handler installed at start is the default one, logs an uncaught exception
 * with its cause, passes it on to the next handler and leaves a crashed flag that the recover
 * toast clears at the next start. A second test runs the background init step and checks that it
 * gives the crash handler and the app context the running Application.
 */
package app.crash;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import app.helpers.AppPrefs;
import app.helpers.CrashReporter;
import app.startup.BackgroundTask;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import test.log.DayLog;

/** An uncaught exception is written as a crash entry, handed on, and the next start says so. */
@RunWith(RobolectricTestRunner.class)
public class CrashCaptureTest {

    @Test
    public void crashIsLoggedHandedOnAndRecoveredFrom() throws Exception {
        CrashHandler handler = CrashHandler.instance;
        assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
        // the start chained the app's crash listener (which ends the process) behind it
        assertTrue(handler.mDefaultHandler instanceof app.helpers.CrashHandler);
        AtomicReference<Throwable> handedOn = new AtomicReference<>();
        // The next handler in the chain is swapped for one that only records the exception, so the
        // test process is not ended.
        handler.mDefaultHandler = (t, e) -> handedOn.set(e);

        // The nested cause lets the log check confirm that causes are written, not just the top
        // message.
        Throwable boom = new IllegalStateException("crash-capture-boom", new RuntimeException("root-cause-x"));
        handler.uncaughtException(Thread.currentThread(), boom);

        assertSame(boom, handedOn.get());
        assertTrue(DayLog.waitFor(5000, "crash: versionName=", "crash-capture-boom", "root-cause-x"));
        // Waits up to 5 s, in 20 ms steps, for the crashed flag to be saved before the recover
        // step reads it.
        long end = System.currentTimeMillis() + 5000;
        while (!AppPrefs.prefs().getBoolean(CrashReporter.KEY_CRASHED, false) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }

        // next start: the recover toast, once
        CrashReporter.instance.showRecoverToast();
        assertTrue(DayLog.waitFor(5000, "CrashReporter-> recovered after crash"));
        // The recover step clears the flag, so the toast shows only on the first start after a
        // crash.
        assertTrue(!AppPrefs.prefs().getBoolean(CrashReporter.KEY_CRASHED, false));
    }

    @Test
    public void appInitHandsTheCrashHandlerTheRunningApp() {
        CrashHandler handler = CrashHandler.instance;
        // The current next handler is kept so that the finally block can put it back if the init
        // step chains a different one.
        Thread.UncaughtExceptionHandler next = handler.mDefaultHandler;
        try {
            BackgroundTask.APP_INIT.run();
            assertSame(RuntimeEnvironment.getApplication(), handler.context);
            assertSame(RuntimeEnvironment.getApplication(), AppContext.getInstance().application);
        } finally {
            handler.mDefaultHandler = next;
        }
    }
}
