package app.logging;

import app.helpers.AppLog;

/**
 * One log line to write off the caller's thread. Type 1 also queues the line for the log file;
 * any other type goes to logcat only.
 */
public final class LogEntry implements Runnable {
    public final String tag;
    public final String content;
    public final int type;

    public LogEntry(String tag, String content, int type) {
        this.tag = tag;
        this.content = content;
        this.type = type;
    }

    @Override
    public final void run() {
        if (type == 1) {
            AppLog.logTagged(tag, content);
        } else {
            AppLog.debug(tag + ": " + content);
        }
    }
}
