/*
 * Static helpers that append their arguments in order and return either the finished string or the
 * builder for more appends. g logs two joined parts; h appends to the caller's builder and returns
 * nothing.
 */
package androidx.activity.result;

import app.helpers.AppLog;

/**
 * String-building helpers used by the toString() methods and log lines.
 */
public final class c_2 {

    /**
     * Appends one string and then two chars, and returns the whole builder's text, including
     * anything it already held.
     */
    public static String c(StringBuilder sb, String s, char c, char c2) {
        sb.append(s);
        sb.append(c);
        sb.append(c2);
        return sb.toString();
    }

    public static StringBuilder d(String s, int i, String s2) {
        StringBuilder sb = new StringBuilder();
        sb.append(s);
        sb.append(i);
        sb.append(s2);
        return sb;
    }

    /**
     * For example, e("x=", 3, ", y=", 4, "") builds "x=3, y=4".
     */
    public static StringBuilder e(String s, int i, String s2, int i2, String s3) {
        StringBuilder sb = new StringBuilder();
        sb.append(s);
        sb.append(i);
        sb.append(s2);
        sb.append(i2);
        sb.append(s3);
        return sb;
    }

    public static StringBuilder f(String s, String s2, String s3) {
        StringBuilder sb = new StringBuilder();
        sb.append(s);
        sb.append(s2);
        sb.append(s3);
        return sb;
    }

    /**
     * Writes the two parts as one log line.
     */
    public static void g(String s, String s2) {
        AppLog.logMessage(s + s2);
    }

    public static void h(StringBuilder sb, String s, char c, String s2) {
        sb.append(s);
        sb.append(c);
        sb.append(s2);
    }
}
