/*
 * Collects the dates of local log files and coordinates the background run that reports them.
 * listLogDates turns file names in FileLogger.logDir into sorted yyyy-MM-dd strings. startReport
 * cancels any pending retry timer and launches BackgroundTask.LOG_DATE_REPORT on a new thread, and
 * LogDateReportCallback ends each run by calling onReportDone. The two volatile flags are read
 * across those threads.
 */
package app.logupload;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.helpers.AppLog;
import app.helpers.FileLogger;
import app.helpers.TimerManager;

import app.startup.BackgroundTask;

import app.timer.ReportTimerCallbacks;

public final class LogDateReporter {
    /**
     * Matches DH_Log followed by six digits and .txt, ignoring case; the six digits are captured
     * as group 1.
     */
    public static final Pattern LOG_FILE_PATTERN = Pattern.compile("(?i)^DH_Log(\\d{6})\\.txt$");
    public static final LogDateReporter INSTANCE = new LogDateReporter();
    public static volatile boolean reportInProgress = false;
    public static volatile boolean reportRequested = false;

    public final List<String> listLogDates() {
        List arrayList = new ArrayList();
        File[] listFiles = new File(FileLogger.logDir).listFiles();
        // listFiles returns null when the directory is missing or cannot be read, and the result
        // is then an empty list.
        if (listFiles == null) {
            return arrayList;
        }
        // The two-digit year goes through SimpleDateFormat's century rule before it is rewritten
        // with four digits.
        DateFormat simpleDateFormat = new SimpleDateFormat("yyMMdd", Locale.getDefault());
        DateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        for (File file : listFiles) {
            if (file != null && file.isFile()) {
                Matcher matcher = LOG_FILE_PATTERN.matcher(file.getName());
                if (matcher.matches()) {
                    try {
                        Date parse = simpleDateFormat.parse(matcher.group(1));
                        if (parse != null) {
                            arrayList.add(simpleDateFormat2.format(parse));
                        }
                    } catch (Exception e) {
                        StringBuilder sb = new StringBuilder("解析日志文件名失败 -> ");
                        sb.append(file.getName());
                        sb.append(", ");
                        sb.append(e.getMessage());
                        AppLog.logMessage(sb.toString());
                    }
                }
            }
        }
        // Sorting yyyy-MM-dd strings lexically gives chronological order. Duplicates are kept: two
        // files whose names differ only in letter case yield the same date twice.
        if (arrayList.size() > 1) {
            Collections.sort(arrayList);
        }
        return arrayList;
    }

    public final void onReportDone(boolean success) {
        reportInProgress = false;
        // reportRequested is read but not cleared here. While it stays true, each completed run
        // starts another one at once, ahead of any retry timer.
        if (reportRequested) {
            startReport();
            return;
        }
        if (!success) {
            // On failure a repeating timer under the same key retries. The 300000 matches the
            // five-minute retry stated in the callback's log text.
            TimerManager.getInstance().scheduleRepeat("equipment_log_date_report", 300000L, ReportTimerCallbacks.LOG_DATE);
        }
    }

    public final void startReport() {
        // Cancelling first keeps a pending retry timer from firing alongside the run started here.
        TimerManager.getInstance().cancelTimer("equipment_log_date_report");
        new Thread(BackgroundTask.LOG_DATE_REPORT, "EquipmentLogDateReport").start();
    }
}
