package test.log;

import app.helpers.FileLogger;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Reads the app's day log file (FileLogger) and waits, bounded, for a text to reach it. */
public final class DayLog {
    private DayLog() {
    }

    public static String read() throws Exception {
        File file = new File(FileLogger.logFilePath);
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    /** True once every text is in the day's file, false after timeoutMs. */
    public static boolean waitFor(long timeoutMs, String... texts) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            String content = read();
            boolean all = true;
            for (String text : texts) {
                all &= content.contains(text);
            }
            if (all) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(50);
        }
    }
}
