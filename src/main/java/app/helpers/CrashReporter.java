package app.helpers;

/**
 * Holds the listener CrashHandler forwards to; null means crashes are dropped.
 */
public final class CrashReporter {
    public static CrashReporter instance;
    public CrashListener listener;

    public interface CrashListener {
    }
}
