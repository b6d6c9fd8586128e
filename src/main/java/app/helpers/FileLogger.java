/*
 * Writes queued log lines to one text file per day in the app's files directory. Producers offer
 * lines to pendingLines, and the first call to rotateLogFile starts a single LogWriter thread. On
 * every pass the writer calls rotateLogFile, starts an upload thread when uploadState is 0, then
 * blocks for the next line and appends it. rotateLogFile switches to a new DH_Log file whenever
 * the yyMMdd stamp changes, prunes archives and old logs, and resets uploadState so that the next
 * pass schedules a fresh upload.
 */
package app.helpers;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import app.logupload.LogDateReporter;
import app.logupload.LogUploader;
import app.util.FileListFilter;
import app.util.FileUtils;
import com.auto.dh_pad.base.BaseApplication;
import device.platform.ExceptionFormatter;
import sorting.FileComparators;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

public final class FileLogger {
    public static String logFilePath;
    public static String logDir;
    /**
     * Starts as a value that no yyMMdd stamp can equal, so the first rotateLogFile call always
     * sets up a dated file.
     */
    public static String logDate = "log.txt";
    public static Thread writerThread;
    /**
     * 0 means an upload should be started. The writer sets 2 after starting one, and each date
     * change sets 0 again.
     */
    public static int uploadState = 0;
    @SuppressLint({"SimpleDateFormat"})
    public static SimpleDateFormat dateFormat;
    public static final LinkedBlockingDeque<String> pendingLines;

    static {
        logFilePath = logDir = BaseApplication.currentApp.getFilesDir().getAbsolutePath() + File.separator;
        @SuppressLint({"SimpleDateFormat"})
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        dateFormat = format;
        pendingLines = new LinkedBlockingDeque<>();
    }

    public static void rotateLogFile() {
        // The writer thread is created once, by whichever caller gets here first; lines offered
        // before that wait in the queue.
        if (writerThread == null) {
            Thread thread = new Thread(new LogWriter(), "LogWriteWorkThread");
            writerThread = thread;
            thread.start();
        }

        String curDate = dateFormat.format(new Date(System.currentTimeMillis()));
        if (TextUtils.isEmpty(logDate) || !logDate.equals(curDate)) {
            logDate = curDate;
            logFilePath = logDir + "DH_Log" + logDate + ".txt";
            File logFile = new File(logFilePath);
            if (!logFile.exists()) {
                try {
                    logFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // zip archives older than one day are removed
            for (File file : (List<File>) FileUtils.listFiles(FileUtils.getFile(logDir), new FileListFilter(), false)) {
                if (file.getName().contains(".zip") && System.currentTimeMillis() - file.lastModified() > 86400000L) {
                    FileUtils.delete(file);
                    AppLog.logMessage("删除压缩文件->" + file.getPath());
                }
            }

            List logFiles = FileUtils.listFiles(FileUtils.getFile(logDir), new FileListFilter(), false);
            ArrayList list = new ArrayList(logFiles);
            if (list.size() > 0) {
                Collections.sort(list, FileComparators.LOG_FILE_ORDER);
            }

            Iterator iterator;
            // with more than 15 files the oldest ones are deleted and the listing below is skipped
            listing:
            {
                // The first size - 15 files in LOG_FILE_ORDER are deleted. With 18 files,
                // remaining starts at 3, the first three are deleted, and the break on the fourth
                // leaves the listing block.
                if (list.size() > 15) {
                    int remaining = list.size() - 15;
                    iterator = list.iterator();

                    while (iterator.hasNext()) {
                        File file = (File) iterator.next();
                        if (remaining < 1) {
                            break listing;
                        }

                        remaining--;
                        FileUtils.delete(file);
                        AppLog.logMessage("删除日志文件->" + file.getPath());
                    }
                }

                iterator = list.iterator();

                while (iterator.hasNext()) {
                    File file = (File) iterator.next();
                    AppLog.debug("f->" + file.getName());
                }
            }

            uploadState = 0;
            LogDateReporter.INSTANCE.startReport();
        }

    }

    public static final class LogWriter implements Runnable {
        @Override
        public final void run() {
            while (!writerThread.isInterrupted()) {
                try {
                    rotateLogFile();
                    if (uploadState == 0) {
                        uploadState = 2;
                        AppLog.logMessage("创建上传任务");
                        (new Thread(new LogUploader.ScheduledLogUpload())).start();
                    }

                    // take blocks until a line arrives, and the date check ran before the wait. A
                    // line that arrives after the date has changed is therefore still appended to
                    // the previous day's file, and the next pass rotates.
                    String content = (String) pendingLines.take();

                    File logFile = new File(logFilePath);
                    FileWriter writer;
                    if (!logFile.exists()) {
                        try {
                            logFile.createNewFile();
                        } catch (Exception e) {
                            AppLog.debug("writeBytes-1" + e.getMessage());
                        }
                    }

                    // 31457280 bytes is 30 MiB. Past that size the line is dropped; the thread
                    // keeps running and writes again once the date rotates to a new file.
                    if (logFile.length() > 31457280L) {
                        continue;
                    }

                    writer = new FileWriter(logFilePath, true);
                    try {
                        writer.write(content);
                    } finally {
                        writer.close();
                    }
                } catch (Exception e) {
                    // Any exception from rotation, file creation or writing goes to logcat only,
                    // through debug, which does not queue to the file, and the loop goes on.
                    AppLog.debug(ExceptionFormatter.format(e, new StringBuilder("writeBytes-")));
                }
            }

        }
    }
}
