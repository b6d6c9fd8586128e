/*
 * Holds shared static SimpleDateFormat instances: a timestamp down to milliseconds, with a colon
 * before them, and a compact yyyyMMdd day key.
 */
package app.util;

import java.text.SimpleDateFormat;

public final class DateFormats {
    public static SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");

    public static SimpleDateFormat dateKeyFormat = new SimpleDateFormat("yyyyMMdd");
}
