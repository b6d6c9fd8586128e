package app.crash;

import app.helpers.AppLog;
import app.helpers.CrashReporter;

/**
 * Started by CrashHandler on an uncaught exception, beside the written report: records that a
 * crash happened (for the recover toast of the next start) and the device info line, off the
 * crashing thread.
 */
public final class CrashUploadThread extends Thread {
    public final CrashHandler handler;

    public CrashUploadThread(CrashHandler handler) {
        super("CrashUploadThread");
        this.handler = handler;
    }

    @Override
    public final void run() {
        try {
            CrashReporter.markCrashed();
            AppLog.logTagged("crash", "device info -> " + handler.deviceInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
