package device.platform;

/**
 * Small string helpers for log lines: an exception message after a prefix, and plain joins.
 */
public final class ExceptionFormatter {

    public static String format(Throwable t, StringBuilder sb) {
        sb.append(t.getMessage());
        return sb.toString();
    }

    public static String format(String s, String s2) {
        return s + s2;
    }

    public static String appendMessage(Throwable t, StringBuilder sb) {
        return format(t, sb);
    }

    public static String concat(String s, String s2) {
        return s + s2;
    }

    /**
     * Puts the prefix in front, e.g. a "0" to pad a one-digit hex value.
     */
    public static String prepend(String prefix, String s) {
        return prefix + s;
    }
}
