package app.logupload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.config.ConfigEntity;
import app.core.OrderConfigHolder;
import app.helpers.AppLog;
import app.helpers.AppPrefs;
import app.helpers.FileLogger;
import app.helpers.TimerManager;
import com.auto.dh_pad.base.BaseApplication;
import com.auto.dh_pad.net.ws.WsService;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import standin.ServerStandIn;
import standin.StandInRule;
import test.log.DayLog;

/**
 * Log upload (Log.zip by POST or PUT to logUploadUrl, one retry after 30 s) and log dates
 * (system/equipmentLog/date on the day change, 5 min retry) and the on-demand upload of a day's
 * file (EQUIPMENT_LOG_SERVER on the system socket), against the server stand-in. Timers run on a
 * test clock (RxJava's computation scheduler).
 */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {
    @Rule
    public final StandInRule rule = new StandInRule();

    private ServerStandIn server;
    private TestScheduler clock;
    private Function<? super Scheduler, ? extends Scheduler> computation;
    /**
     * Two forms of today: yyMMdd as in log file names, yyyy-MM-dd as in report payloads.
     */
    private final String day = new SimpleDateFormat("yyMMdd").format(new Date());
    private final String isoDay = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Before
    public void registeredAndQuiet() throws Exception {
        server = rule.server();
        // A token and device info with equipmentId 1001 make the app act as a registered device,
        // which both report bodies and the system socket rely on.
        AppPrefs.saveToken("token-1001");
        AppPrefs.saveDeviceInfo("{\"code\":200,\"msg\":\"ok\",\"data\":{\"equipmentId\":\"1001\","
                + "\"equipmentCode\":\"ACME-JM0000001-110115-00000-00\",\"token\":\"token-1001\"}}");
        // the upload the writer starts with the app (this sandbox's first test) ends first
        long end = System.currentTimeMillis() + 8000;
        // Counts up only while no upload call is in flight and uploadState is not zero, and starts
        // again at zero otherwise, so it needs five quiet checks in a row (about 0.5 s) and gives
        // up after 8 s.
        for (int quiet = 0; quiet < 5 && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            quiet = LogUploader.currentCall == null && FileLogger.uploadState != 0 ? quiet + 1 : 0;
        }
        // Reset before the clock swap so that cancelled timers from the start are not carried onto
        // the test clock.
        resetUploads();
        clock = new TestScheduler();
        // The previous handler is kept so that restore can put it back for later tests in the same
        // sandbox.
        computation = RxJavaPlugins.getComputationSchedulerHandler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
    }

    @After
    public void restore() {
        RxJavaPlugins.setComputationSchedulerHandler(computation);
        resetUploads();
    }

    private static void resetUploads() {
        // Both retry timers are cancelled, the retry count zeroed and today's upload marked done,
        // so nothing runs unless a test starts it.
        TimerManager.getInstance().cancelTimer("executeUploadWork");
        TimerManager.getInstance().cancelTimer("equipment_log_date_report");
        LogUploader.retryCount = 0;
        FileLogger.uploadState = 1; // today's upload done: the writer starts none
    }

    private static void await(String what, Callable<Boolean> condition) throws Exception {
        // Checks the condition every 50 ms, running pending main-looper work each time, and fails
        // with the given name after 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private void advance(long seconds) throws Exception {
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300); // an upload the timer started would reach the stand-in by now
    }

    /** The entries of the zip inside a (multipart) body, name -> text. */
    private static String zipEntry(byte[] body, String name) throws Exception {
        int start = 0;
        // Skips the multipart headers by searching for the zip local-file signature, the bytes P,
        // K, 3, 4.
        while (!(body[start] == 'P' && body[start + 1] == 'K' && body[start + 2] == 3 && body[start + 3] == 4)) {
            start++;
        }
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(body, start, body.length - start))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                // Entries are matched on their last path part, so a file stored under a folder
                // still matches.
                if (new File(entry.getName()).getName().equals(name)) {
                    return new String(zip.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        }
        // Null means the zip has no entry with that file name.
        return null;
    }

    @Test
    public void theDayChangeUploadsLogZipOnceAndReportsTheLogDates() throws Exception {
        AppLog.logMessage("upload-marker-1");
        assertTrue(DayLog.waitFor(5000, "upload-marker-1"));
        // A value that is no real date makes the writer treat its next line as the first of a new
        // day, which starts the upload and the date report.
        FileLogger.logDate = "log.txt"; // the writer's next line finds a new day
        AppLog.logMessage("new-day");
        await("Log.zip and log dates", () -> server.reports("/upload").size() == 1
                && server.reports("system/equipmentLog/date").size() == 1);

        ServerStandIn.Report upload = server.reports("/upload").get(0);
        assertTrue(upload.contentType, upload.contentType.startsWith("multipart/form-data"));
        assertTrue(upload.body.contains("filename=\"Log.zip\""));
        // The zip must hold today's day file, including the line logged before the day change.
        String dayFile = zipEntry(upload.bytes, "DH_Log" + day + ".txt");
        assertNotNull(dayFile);
        assertTrue(dayFile.contains("upload-marker-1"));

        String dates = server.reports("system/equipmentLog/date").get(0).body;
        // The date report names the device and lists today in yyyy-MM-dd form.
        assertTrue(dates, dates.contains("\"equipmentId\":\"1001\"") && dates.contains(isoDay));

        // one upload a day: more lines start no second one
        AppLog.logMessage("same-day");
        assertTrue(DayLog.waitFor(5000, "same-day"));
        // Half a second gives a second upload, if one were wrongly started, time to arrive before
        // the count is checked.
        Thread.sleep(500);
        assertEquals(1, server.requestCount("/upload"));
        assertEquals(0, LogUploader.retryCount);
    }

    @Test
    public void putSendsTheLogZipAsItIs() throws Exception {
        ConfigEntity config = OrderConfigHolder.getConfig();
        // The upload type is private, so it is set by reflection to 2, the PUT path, and set back
        // to 1 in finally so later tests post again.
        Field type = ConfigEntity.class.getDeclaredField("uploadToServerType");
        type.setAccessible(true);
        byte[] zip = "zip made before".getBytes(StandardCharsets.UTF_8);
        // A Log.zip with known bytes is written first, so the body can be compared with it byte
        // for byte.
        Files.write(new File(BaseApplication.currentApp.getFilesDir(), "Log.zip").toPath(), zip);
        type.setInt(config, 2);
        try {
            new LogUploader.ScheduledLogUpload().run();
            await("PUT upload", () -> server.reports("/upload").size() == 1);
        } finally {
            type.setInt(config, 1);
        }
        // The body equals the existing file exactly, so PUT sends that zip as it is rather than a
        // rebuilt or multipart one.
        assertArrayEquals(zip, server.reports("/upload").get(0).bytes);
    }

    @Test
    public void aFailedUploadIsRetriedOnceAfterThirtySeconds() throws Exception {
        server.failNext("/upload", 1);
        new LogUploader.ScheduledLogUpload().run();
        // requestCount includes refused requests, while reports lists only accepted ones.
        await("refused upload and retry timer", () -> server.requestCount("/upload") == 1
                && TimerManager.getInstance().getTimers().containsKey("executeUploadWork"));
        // At 29 s nothing is retried yet; one more second reaches the 30 s retry.
        advance(29);
        assertEquals(1, server.requestCount("/upload"));
        advance(1);
        await("retry", () -> server.reports("/upload").size() == 1);
        assertEquals(2, server.requestCount("/upload"));
        // A successful retry sets the retry count back to zero.
        await("success", () -> LogUploader.retryCount == 0);

        // refused twice: the retry is the last attempt
        server.failNext("/upload", 2);
        new LogUploader.ScheduledLogUpload().run();
        // The wait needs a live retry timer, not just a key in the map, since the earlier retry's
        // entry may still be there.
        await("refused upload and its retry timer", () -> server.requestCount("/upload") == 3
                && TimerManager.getInstance().getTimers().get("executeUploadWork") != null
                && !TimerManager.getInstance().getTimers().get("executeUploadWork").isDisposed());
        Thread.sleep(300); // the retry subscribes to the clock on an io thread
        advance(30);
        await("refused retry", () -> server.requestCount("/upload") == 4 && DayLog.read().contains("上传失败，无重试次数"));
        // Two more minutes bring no fifth request: after the refused retry there is no further
        // attempt.
        advance(120);
        assertEquals(4, server.requestCount("/upload"));
        assertEquals(0, LogUploader.retryCount);
    }

    @Test
    public void aRefusedLogDateReportIsRepeatedAfterFiveMinutes() throws Exception {
        server.failNext("system/equipmentLog/date", 1);
        LogDateReporter.INSTANCE.startReport();
        await("refused report and retry timer", () -> server.requestCount("system/equipmentLog/date") == 1
                && TimerManager.getInstance().getTimers().containsKey("equipment_log_date_report"));
        Thread.sleep(300); // the repeat subscribes to the clock on an io thread
        // At 299 s there is no repeat yet; the repeat comes at the 300 s (5 min) mark.
        advance(299);
        assertEquals(1, server.requestCount("system/equipmentLog/date"));
        advance(1);
        await("repeated report", () -> server.reports("system/equipmentLog/date").size() == 1);
        Disposable timer = TimerManager.getInstance().getTimers().get("equipment_log_date_report");
        // After the accepted repeat the timer is either removed or disposed, so no further report
        // is scheduled.
        assertTrue(timer == null || timer.isDisposed());
    }

    @Test
    public void equipmentLogRequestUploadsThatDaysFile() throws Exception {
        AppLog.logMessage("asked-for-marker");
        assertTrue(DayLog.waitFor(5000, "asked-for-marker"));
        ServiceController<WsService> service = Robolectric.buildService(WsService.class).create();
        ServerStandIn.Socket socket;
        try {
            await("system socket", () -> server.systemSocket("1001") != null);
            socket = server.systemSocket("1001");
            // Pushes an equipment log request with id log-77 for today, which should lead to an
            // upload of that day's file.
            assertTrue(server.push("1001", server.equipmentLogMessage("1001", "log-77", isoDay)));
            await("day log upload", () -> server.reports("system/equipmentLog/upload").size() == 1);
        } finally {
            // The service is destroyed even when a wait fails, so its socket does not outlive the
            // test.
            service.destroy();
        }
        ServerStandIn.Report upload = server.reports("system/equipmentLog/upload").get(0);
        // The upload names the day as DH_LOG_ plus the yyyyMMdd date and carries the request's id.
        assertTrue(upload.body.contains("DH_LOG_" + isoDay.replace("-", "")));
        assertTrue(upload.body.contains("log-77"));
        String dayFile = zipEntry(upload.bytes, "DH_Log" + day + ".txt");
        assertNotNull(dayFile);
        assertTrue(dayFile.contains("asked-for-marker"));
        // Besides the upload, the app answers on the socket with an EQUIPMENT_LOG_CLIENT message.
        assertTrue(socket.received.toString(), socket.received.toString().contains("EQUIPMENT_LOG_CLIENT"));
    }
}
