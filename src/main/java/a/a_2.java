package a;

import device.platform.ExceptionFormatter;

/**
 * Exception text helper: the message appended to the given prefix.
 */
public final class a_2 {

    public static String d(Throwable t, StringBuilder sb) {
        return ExceptionFormatter.format(t, sb);
    }
}
