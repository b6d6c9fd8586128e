/*
 * Builds log lines with a status prefix and sends them to logcat under the tag wlzpad. logTagged,
 * and through it logMessage, logArray and logException, also queues each line on
 * FileLogger.pendingLines for the file writer thread. LogPrefix.buildPrefix assembles the prefix
 * from a timestamp, the cached netInfo, serial-port flags and a main-thread flag. When
 * debugEnabled is set it adds POS and COIN parts, whose fields logMode picks: 1 selects
 * MdbSerialManager, any other value selects EvreVexSerialManager and serial.SerialManager.
 */
package app.helpers;

import android.util.Log;

import app.core.TaskPool;
import app.mdb.serial.MdbSerialManager;
import app.serial3.EvreVexSerialManager;
import app.util.ThreadInfo;
import serial.SerialManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public final class AppLog {

    public static void debug(String... varargs) {
        // joinArgs puts a space after every argument, so debug("a", "b") logs the prefix plus "a b
        // " with a trailing space.
        Log.d("wlzpad", LogPrefix.buildPrefix() + LogPrefix.joinArgs(varargs));
    }

    public static void logTagged(String tag, String message) {
        debug(tag + ": " + message);

        // The prefix is built again here instead of being reused from debug, so the file copy can
        // carry a later timestamp than the logcat copy. For tag X and message hi, the queued line
        // is the prefix, then "X: hi" and a newline.
        String buffer = LogPrefix.buildPrefix() + tag + ": " + message;
        FileLogger.pendingLines.offer(buffer + "\n");
    }


    public static void error(String... msg) {
        Log.e("wlzpad", LogPrefix.buildPrefix() + LogPrefix.joinArgs(msg));
    }

    public static String describeCoin() {
        if (logMode == 1) {
            StringBuilder builder = new StringBuilder("[COIN:");
            builder.append("Cash:").append(MdbSerialManager.withCash).append(",")
                    .append("CoinLack:");
            builder.append(MdbSerialManager.coinLack).append(",")
                    .append("Pulse:");
            builder.append(MdbSerialManager.withPulse).append("]");
            return builder.toString();
        } else {
            StringBuilder builder = new StringBuilder("[COIN:");
            builder.append(EvreVexSerialManager.serialOpened).append(":");
            builder.append(EvreVexSerialManager.loggedIn).append(":");
            builder.append(EvreVexSerialManager.alarmRaised).append("]");
            return builder.toString();
        }
    }

    public static String describePos() {
        if (logMode == 1) {
            StringBuilder builder = new StringBuilder("[POS:");
            builder.append(MdbSerialManager.serialPort.isOpen()).append(",")
                    .append("Status:");
            builder.append(MdbSerialManager.withPos).append("]");
            return builder.toString();
        } else {
            StringBuilder builder = new StringBuilder("[POS:");
            builder.append(SerialManager.serialOpen).append("]");
            return builder.toString();
        }
    }

    /**
     * printStackTrace into a StringWriter captures the whole trace text, including any cause
     * chain, which is then logged and queued as one message.
     */
    public static void logException(Throwable ex) {
        StringWriter sw = new StringWriter();
        ex.printStackTrace(new PrintWriter(sw, true));
        logMessage(sw.getBuffer().toString());
    }

    /**
     * A null array logs nothing, and an empty array logs only the fixed separator line. Otherwise
     * every element is written on its own line in one call.
     */
    public static void logStackTrace(StackTraceElement[] stackTrace) {
        StringBuilder stackTraceBuilder = new StringBuilder();
        if (stackTrace == null) {
            return;
        }
        LogPrefix.logWithPrefix("\n\nWhen the wind and the waves break, there will be time when the clouds sail to the sea.\n\n");
        if (stackTrace.length > 0) {
            for (StackTraceElement element : stackTrace) {
                stackTraceBuilder.append(element.toString()).append("\n");
            }
            LogPrefix.logWithPrefix(stackTraceBuilder.toString());
        }
    }

    /**
     * With an empty tag, the file line reads prefix, then ": ", then the message, for example
     * "...[MT:false]: : started".
     */
    public static void logMessage(String message) {
        logTagged("", message);
    }

    public static void logArray(String... args) {
        logMessage(Arrays.toString(args));
    }

    public static boolean debugEnabled = false;
    public static int logMode = 0;
    public static volatile String netInfo = "";

    public static final class LogPrefix {

        /**
         * Any exception from PlaybackUtils.getNetworkName is printed and replaced by a fixed
         * fallback label, so netInfo always ends up as a [NET:...] string.
         */
        public static void refreshNetInfo() {
            String netType;
            try {
                netType = PlaybackUtils.getNetworkName();
            } catch (Exception e) {
                e.printStackTrace();
                netType = "无网络";
            }
            netInfo = "[NET:" + netType + "]";
        }

        public static String buildPrefix() {
            try {
                String netPart;
                String posPart;
                String coinPart = "";
                // On the main thread the network name is not looked up inline:
                // butterknife.internal.a_2.l is handed to TaskPool.executor, creating the TaskPool
                // first if needed, and the prefix uses whatever netInfo already holds. Other
                // threads refresh netInfo synchronously before reading it.
                if (ThreadInfo.isMainThread()) {
                    if (TaskPool.instance == null) {
                        TaskPool.instance = new TaskPool();
                    }
                    TaskPool.executor.execute(butterknife.internal.a_2.l);
                } else {
                    refreshNetInfo();
                }
                String timestamp = "[" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(new Date(System.currentTimeMillis())) + "]";
                String acmPart = "[ACM:" + app.production.SerialManager.getInstance().serialOpened + "]";
                if (debugEnabled) {
                    coinPart = describeCoin();
                    posPart = describePos();
                } else {
                    posPart = "";
                }
                String threadPart = "[MT:" + ThreadInfo.isMainThread() + "]";
                netPart = netInfo;
                return timestamp + netPart + acmPart + posPart + coinPart + threadPart + ": ";
            } catch (Throwable debugInfoFallback) {
                return "[LOG:debug-info-fallback] ";
            }
        }

        public static String joinArgs(String[] varargs) {
            StringBuilder builder = new StringBuilder();
            for (String s : varargs) {
                builder.append(s).append(" ");
            }
            return builder.toString();
        }

        /**
         * The message ends up with two prefixes, because logTagged adds another and
         * Arrays.toString adds brackets, for example "P2: : [P1: : wlzpad -> msg ]".
         */
        public static void logWithPrefix(String... varargs) {
            String joinedMessage = joinArgs(varargs);
            String prefix = buildPrefix();
            String fullMessage = prefix + ": wlzpad -> " + joinedMessage;

            AppLog.logArray(fullMessage);
        }
    }
}
