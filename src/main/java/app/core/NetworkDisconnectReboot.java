/*
 * Tracks how long the network has stayed down against a threshold that grows with the day's reboot
 * count kept in AppPrefs: 10, 20, then 30 minutes. The listener forwards connectivity changes to
 * onDisconnected and onConnected, which share disconnectStartMs and lastLogMs under the object
 * lock. The first disconnect event starts the clock, later ones log progress at most once a
 * minute, and a reconnect clears the clock without touching the count. Once the count reaches 3
 * for the day, disconnects are ignored.
 */
package app.core;

import app.helpers.AppLog;
import app.helpers.AppPrefs;
import app.helpers.PlaybackUtils;
import com.blankj.utilcode.util.NetworkUtils;
import device.platform.ExceptionFormatter;

public final class NetworkDisconnectReboot {

    /**
     * Indexed by the day's reboot count: 0 gives 600000 ms (10 min), 1 gives 20 min, 2 or more
     * gives 30 min.
     */
    public static final long[] THRESHOLDS_MS = {600000L, 1200000L, 1800000L};

    public static volatile NetworkDisconnectReboot instance;

    /**
     * Zero means no outage is being timed; a positive value is the wall-clock time of the first
     * disconnect event.
     */
    public long disconnectStartMs = 0;
    /**
     * Reset to zero whenever the clock starts or stops, so the next progress call logs at once.
     */
    public long lastLogMs = 0;

    public boolean timerActive = false;

    public final NetworkUtils.OnNetworkStatusChangedListener networkListener = new NetworkUtils.OnNetworkStatusChangedListener() {
        @Override
        public final void onConnected(NetworkUtils.NetworkType type) {
            AppLog.logMessage("NetworkDisconnectReboot-> listener onConnected type=" + type + ", snapshot=" + NetworkDisconnectReboot.networkSnapshot());
            NetworkDisconnectReboot.this.onConnected("listener");
        }

        @Override
        public final void onDisconnected() {
            AppLog.logMessage("NetworkDisconnectReboot-> listener onDisconnected, snapshot=" + NetworkDisconnectReboot.networkSnapshot());
            NetworkDisconnectReboot.this.onDisconnected("listener");
        }
    };

    public final synchronized void onDisconnected(String source) {

        // The reboot day is refreshed before the count is read and compared with the daily limit
        // of 3.
        AppPrefs.refreshRebootDay();

        int count = AppPrefs.getRebootCount();

        if (count >= 3) {
            AppLog.logMessage("NetworkDisconnectReboot-> day budget exhausted, ignore disconnect, source=" + source + ", day=" + AppPrefs.getRebootDay() + ", snapshot=" + networkSnapshot());
            return;
        }

        // Only the first disconnect of an outage sets the start time; repeated events keep it, so
        // elapsed time runs from the earliest one.
        if (disconnectStartMs <= 0) {
            long startTime = System.currentTimeMillis();
            disconnectStartMs = startTime;
            lastLogMs = 0;

            // Integer division: 600000 ms logs as thresholdMin=10.
            long thresholdMin = getThresholdMs() / 60000;

            AppLog.logMessage("NetworkDisconnectReboot-> start timer, source=" + source + ", count=" + count + ", thresholdMin=" + thresholdMin + ", orderBusy=" + AppState.orderActive + ", orderId=" + AppState.currentOrderId + ", snapshot=" + networkSnapshot());
        } else {
            logProgress(source);
        }
    }

    public final synchronized void onConnected(String source) {

        // Elapsed time is logged only when an outage was being timed; the reboot count is left
        // unchanged either way.
        if (disconnectStartMs > 0) {
            long elapsedMs = System.currentTimeMillis() - disconnectStartMs;

            AppLog.logMessage("NetworkDisconnectReboot-> network restored, cancel timer, source=" + source + ", elapsedMs=" + elapsedMs + ", elapsedMin=" + (elapsedMs / 60000) + ", countKept=" + AppPrefs.getRebootCount() + ", snapshot=" + networkSnapshot());
        }

        disconnectStartMs = 0;
        lastLogMs = 0;
    }

    public final void logProgress(String source) {

        if (disconnectStartMs <= 0) {
            return;
        }

        long now = System.currentTimeMillis();

        // log at most once per minute
        if (lastLogMs > 0L) {

            long diff = now - lastLogMs;

            // Example: last log at 100000 ms and a call at 150000 ms give diff 50000, so nothing
            // is logged.
            if (diff < 60000L) {
                return;
            }
        }

        lastLogMs = now;

        long elapsedMs = now - disconnectStartMs;
        long needMs = getThresholdMs();
        // Clamped at zero: 25 minutes elapsed against a 20 minute threshold gives remainMs 0
        // rather than a negative value.
        long remainMs = Math.max(0, needMs - elapsedMs);

        long elapsedMin = elapsedMs / 60000L;
        long remainMin = remainMs / 60000;
        int count = AppPrefs.getRebootCount();

        AppLog.logMessage("NetworkDisconnectReboot-> progress, source=" + source + ", elapsedMs=" + elapsedMs + ", elapsedMin=" + elapsedMin + ", needMs=" + needMs + ", remainMs=" + remainMs + ", remainMin=" + remainMin + ", count=" + count + ", orderBusy=" + AppState.orderActive + ", connected=" + isNetworkConnected() + ", snapshot=" + networkSnapshot());
    }

    public final long getThresholdMs() {

        int count = AppPrefs.getRebootCount();

        // A negative stored count counts as 0, and 3 or more uses the last entry, so the array
        // index always stays within 0 to 2.
        if (count < 0) {
            count = 0;
        }

        if (count >= 3) {
            return THRESHOLDS_MS[2];
        }

        return THRESHOLDS_MS[count];
    }

    /**
     * Any exception from NetworkUtils is logged and treated as disconnected.
     */
    public static boolean isNetworkConnected() {

        try {

            return NetworkUtils.isConnected();
        } catch (Exception e) {

            AppLog.logMessage("NetworkDisconnectReboot-> isConnected check fail: " + e.getMessage());

            return false;
        }
    }

    /**
     * Does not throw; on failure the exception goes to ExceptionFormatter with a snapshot_error=
     * prefix so the log line still gets text.
     */
    public static String networkSnapshot() {

        try {

            return "connected=" + NetworkUtils.isConnected() + ", type=" + PlaybackUtils.getNetworkName() + ", rawType=" + NetworkUtils.getNetworkType();
        } catch (Exception e) {

            return ExceptionFormatter.format(e, new StringBuilder("snapshot_error="));
        }
    }
}
