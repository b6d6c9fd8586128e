package app.util;

import android.os.Looper;

/**
 * Thread helpers for log lines and for moving work off the main thread.
 */
public final class ThreadInfo {

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** e.g. "main(2)" */
    public static String current() {
        Thread t = Thread.currentThread();
        return t.getName() + "(" + t.getId() + ")";
    }

    public static void startTask(Runnable task) {
        TaskExecutor.getInstance().execute(task);
    }
}
