package android.support.v4.media;

import app.helpers.AppLog;

/**
 * String-building helpers with an int value.
 */
public final class a_2 {

    public static String f(String s, int i) {
        return s + i;
    }

    /**
     * Appends the number and writes the whole line to the log.
     */
    public static void i(StringBuilder sb, int i) {
        sb.append(i);
        AppLog.logMessage(sb.toString());
    }
}
