/*
 * Checks the app's file log: the writer's current file is named after today, rotation trims the
 * log folder and drops stale zips, and a day file over the size cap gets no more lines while the
 * same writer thread keeps running.
 */
package app.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import test.log.DayLog;

/** Every AppLog line goes to the day's DH_Log<yyMMdd>.txt; rotation and caps. */
@RunWith(RobolectricTestRunner.class)
public class FileLoggerTest {

    @Test
    public void logLinesReachTheDayFile() throws Exception {
        // Today's name is built the same way the logger builds it, as DH_Log followed by the
        // yyMMdd date and .txt.
        String day = new SimpleDateFormat("yyMMdd").format(new Date());
        assertEquals(FileLogger.logDir + "DH_Log" + day + ".txt", FileLogger.logFilePath);
        AppLog.logMessage("day-file-marker-1");
        // Both the marker and a version line must reach the file.
        assertTrue(DayLog.waitFor(5000, "day-file-marker-1", "appVersion->"));
    }

    @Test
    public void rotationKeepsFifteenFilesAndDropsOldZips() throws Exception {
        File dir = new File(FileLogger.logDir);
        // Fake logs and zips from earlier runs are removed first so the file count after rotation
        // is exact.
        for (File f : dir.listFiles()) {
            if (f.getName().startsWith("DH_Log19") || f.getName().endsWith(".zip")) {
                f.delete();
            }
        }
        // Eighteen old daily logs named DH_Log190101 to DH_Log190118, all earlier than today's
        // name.
        for (int i = 1; i <= 18; i++) {
            new File(dir, String.format("DH_Log1901%02d.txt", i)).createNewFile();
        }
        File oldZip = new File(dir, "Log.zip");
        oldZip.createNewFile();
        // Dated two days back (2 × 86400000 ms), so it counts as stale, while day.zip keeps the
        // current time.
        oldZip.setLastModified(System.currentTimeMillis() - 2 * 86400000L);
        File newZip = new File(dir, "day.zip");
        newZip.createNewFile();

        // A value that is no real date makes the next rotation act as if the day had changed.
        FileLogger.logDate = "log.txt"; // a new day for the next rotation
        FileLogger.rotateLogFile();

        String[] names = dir.list();
        Arrays.sort(names);
        // The folder keeps 15 entries in all after rotation.
        assertEquals(15, names.length);
        assertFalse(oldZip.exists());
        // the names sort oldest first: DH_Log190101.. go before today's file
        assertFalse(new File(dir, "DH_Log190101.txt").exists());
        assertTrue(new File(FileLogger.logFilePath).exists());
    }

    @Test
    public void aFileOverThirtyMebibytesTakesNoMoreLines() throws Exception {
        AppLog.logMessage("before-cap");
        assertTrue(DayLog.waitFor(5000, "before-cap"));
        File file = new File(FileLogger.logFilePath);
        // The cap is 30 MiB (30 × 1024 × 1024 = 31457280 bytes), so one byte more puts the file
        // just over it.
        long big = 31457280L + 1;
        // setLength grows the file without writing any log lines into it.
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(big);
        }
        // The thread is kept so the end of the test can show that hitting the cap did not replace
        // it.
        Thread writer = FileLogger.writerThread;
        AppLog.logMessage("dropped-line");
        AppLog.logMessage("next-line");
        // the writer took the second line, so it is done with the first
        long end = System.currentTimeMillis() + 5000;
        while (!FileLogger.pendingLines.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(FileLogger.pendingLines.isEmpty());
        // Going over the cap skips lines but does not stop the writer.
        assertTrue(writer.isAlive());
        // The size is unchanged, so the dropped line was not appended.
        assertEquals(big, file.length());

        // the file shrinks and the same writer goes on
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // Truncating to zero puts the file back under the cap.
            raf.setLength(0);
        }
        AppLog.logMessage("writer-back");
        assertTrue(DayLog.waitFor(5000, "writer-back"));
        // The line logged while over the cap is gone for good; it is not written once the file
        // shrinks.
        assertFalse(DayLog.read().contains("dropped-line"));
        assertSame(writer, FileLogger.writerThread);
    }
}
