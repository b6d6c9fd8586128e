package android.support.v4.media;

import app.helpers.AppLog;

/**
 * String-building helpers shared by many log and toString call sites.
 */
public final class b_2 {

    public static String c(StringBuilder sb, String s, String s2) {
        sb.append(s);
        sb.append(s2);
        return sb.toString();
    }

    public static StringBuilder d(String s) {
        return new StringBuilder(s);
    }

    /**
     * Appends the value and writes the whole line to the log.
     */
    public static void e(StringBuilder sb, String s) {
        sb.append(s);
        AppLog.logMessage(sb.toString());
    }
}
