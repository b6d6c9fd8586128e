package app.helpers;

/**
 * Holds the listener CrashHandler forwards to; null means crashes are dropped.
 */
public final class CrashReporter {
    public static CrashReporter instance;
    public CrashListener listener;

    public interface CrashListener {
    }

    public static final String KEY_CRASHED = "crash_recover_pending";

    /** Remembers that the app went down on a crash, for the toast of the next start. */
    public static void markCrashed() {
        AppPrefs.prefs().edit().putBoolean(KEY_CRASHED, true).commit();
    }

    /** After a crash restart, tells the operator the app recovered; shown once. */
    public final void showRecoverToast() {
        try {
            if (AppPrefs.prefs().getBoolean(KEY_CRASHED, false)) {
                AppPrefs.prefs().edit().putBoolean(KEY_CRASHED, false).commit();
                AppLog.logMessage("CrashReporter-> recovered after crash");
                com.blankj.utilcode.util.ToastUtils.showShort("程序异常已自动恢复");
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }
}
