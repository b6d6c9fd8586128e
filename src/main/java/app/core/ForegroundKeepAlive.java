/*
 * Runs one repeating timer, keyed by the name ForegroundKeepAlive, that fires an ActionRunner of
 * kind 3 every 10 seconds, with start and stop toggling it under the object lock. The running flag
 * makes a second start a no-op. stop cancels the named timer whether or not it was marked running,
 * so calling it first or twice is harmless. Callers reach the shared object through getInstance.
 */
package app.core;

import app.helpers.AppLog;
import app.helpers.TimerManager;

public final class ForegroundKeepAlive {
    public static volatile ForegroundKeepAlive instance;
    public int count = 0;
    public boolean running = false;

    /**
     * Double-checked lazy creation: the volatile field lets other threads see a fully built
     * instance without taking the class lock.
     */
    public static ForegroundKeepAlive getInstance() {
        if (instance == null) {
            synchronized (ForegroundKeepAlive.class) {
                if (instance == null) {
                    instance = new ForegroundKeepAlive();
                }
            }
        }
        return instance;
    }

    /** Checks every 10 s that the app is in the foreground (ActionRunner kind 3). */
    public final synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        count = 0;
        TimerManager.getInstance().scheduleRepeat("ForegroundKeepAlive", 10000L, new app.ui.dispatch.ActionRunner(this, 3));
        AppLog.logMessage("ForegroundKeepAlive-> start");
    }

    public final synchronized void stop() {
        if (!running) {
            // Even when not marked running, the timer is still cancelled by name and the count
            // reset, so stop works as a plain cleanup call.
            TimerManager.getInstance().cancelTimer("ForegroundKeepAlive");
            count = 0;
            return;
        }
        running = false;

        count = 0;
        TimerManager.getInstance().cancelTimer("ForegroundKeepAlive");
        AppLog.logMessage("ForegroundKeepAlive-> stop");
    }
}
