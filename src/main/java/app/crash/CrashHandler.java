/*
 * Catches uncaught exceptions and turns the app's version data and the exception chain into one
 * text report, which is queued as a "crash" LogEntry on TaskExecutor. uncaughtException drives the
 * flow: collectPackageInfo fills deviceInfo, saveCrashReport reads it with the throwable, then
 * control passes to mDefaultHandler, or the process is killed when that field is null.
 */
package app.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.os.SystemClock;

import app.logging.LogEntry;
import app.util.DateFormats;
import app.util.TaskExecutor;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static CrashHandler instance = new CrashHandler();
    public Context context;
    /**
     * Filled by collectPackageInfo and read by saveCrashReport; entries persist, so a later crash
     * overwrites the same two keys.
     */
    public HashMap deviceInfo = new HashMap();
    public Thread.UncaughtExceptionHandler mDefaultHandler;

    public final void collectPackageInfo(Context appContext) {
        try {
            PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 1);
            if (info != null) {
                // String concatenation stores a null versionName as the text "null" rather than
                // null.
                String versionName = "" + info.versionName;
                String versionCode = "" + info.versionCode;
                this.deviceInfo.put("versionName", versionName);
                this.deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package leaves deviceInfo unchanged; the report is still built, just
            // without version keys.
            e.printStackTrace();
        }
    }

    public final void saveCrashReport(Throwable ex) {
        StringBuffer sb = new StringBuffer();
        try {
            // Each entry becomes key=value plus a full-width bar, in HashMap order; e.g. entries
            // a=x and b=y give "a=x｜b=y｜".
            Iterator iterator = this.deviceInfo.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry) iterator.next();
                String key = entry.getKey();
                String value = entry.getValue();
                sb.append(key + "=" + value + "｜");
            }

            // Stays null when ex is null or tracing fails, and then the text "null" follows the
            // device info.
            String value = null;
            if (ex != null) {
                try {
                    StringWriter writer = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(writer);
                    ex.printStackTrace(printWriter);
                    Throwable cause = ex.getCause();
                    while (cause != null) {
                        cause.printStackTrace(printWriter);
                        cause = cause.getCause();
                    }
                    printWriter.flush();
                    printWriter.close();
                    value = writer.toString();
                } catch (Exception traceError) {
                    traceError.printStackTrace();
                }
            }

            sb.append(value).toString();
            String liteLogContent = sb.toString();
            String token = "crash";
            SimpleDateFormat df = DateFormats.timestampFormat;
            LogEntry crashForm = new LogEntry(token, liteLogContent, 1);
            TaskExecutor.Holder.INSTANCE.execute(crashForm);
        } catch (Exception writeError) {
            // If building the report throws, the text gathered so far plus a fixed error line is
            // still queued under the same "crash" token.
            String liteLogContent = sb.append("an error occured while writing file...\r\n").toString();
            String token = "crash";
            SimpleDateFormat df = DateFormats.timestampFormat;
            LogEntry crashForm = new LogEntry(token, liteLogContent, 1);
            TaskExecutor.Holder.INSTANCE.execute(crashForm);
        }

    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        if (this.mDefaultHandler != null) {
            if (throwable != null) {
                try {
                    (new CrashUploadThread(this)).start();
                    // A null context throws here before saveCrashReport runs, so the catch below
                    // prints it and no report is queued.
                    this.collectPackageInfo(this.context);
                    this.saveCrashReport(throwable);
                    SystemClock.sleep(3000L);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Runs whether or not reporting succeeded, so the previous handler always gets the
            // crash.
            this.mDefaultHandler.uncaughtException(thread, throwable);
        } else {
            // Without a previous handler nothing is reported: the thread waits 3000 ms, then the
            // process kills itself and exits with status 1.
            SystemClock.sleep(3000L);
            Process.killProcess(Process.myPid());
            System.exit(1);
        }

    }
}
