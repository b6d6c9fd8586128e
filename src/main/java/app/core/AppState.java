package app.core;

import com.blankj.utilcode.util.NetworkUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import app.helpers.AppLog;
import app.startup.ByteUtils;
import navigation.ActivityStack;

/**
 * The order-flow state (an order is being paid for or made; no reboot meanwhile) and a few small
 * checks used beside it.
 */
public final class AppState {

    /** True from a created order until no order screen remains; guarded by AppState.class. */
    public static volatile boolean orderActive;
    public static volatile String currentOrderId;
    /** Name of the order screen last shown. */
    public static volatile String currentPage;

    /** Marks the order flow active for the given order. */
    public static synchronized void saveOrderId(String orderId, String source) {
        orderActive = true;
        currentOrderId = orderId;
        AppLog.logMessage("OrderFlowGuard-> active, orderId=" + orderId + ", source=" + source);
    }

    public static synchronized void recordPage(String orderId, String page) {
        currentPage = page;
        AppLog.logMessage("OrderFlowGuard-> page=" + page + ", orderId=" + orderId + ", active=" + orderActive);
    }

    public static synchronized void clearOrderFlow() {
        AppLog.logMessage("OrderFlowGuard-> clear, orderId=" + currentOrderId);
        orderActive = false;
        currentOrderId = null;
        currentPage = null;
    }

    /** Simple names of the activities in the stack, for log lines. */
    public static String describeActivities() {
        StringBuilder sb = new StringBuilder("[");
        synchronized (ActivityStack.INSTANCE) {
            for (int i = 0; i < ActivityStack.INSTANCE.activities.size(); i++) {
                if (i > 0) {
                    sb.append(",");
                }
                sb.append(ActivityStack.INSTANCE.activities.get(i).getClass().getSimpleName());
            }
        }
        return sb.append("]").toString();
    }

    public static boolean isNetworkAvailable() {
        try {
            return NetworkUtils.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isSerialReady() {
        return serial.SerialManager.serialOpen;
    }

    /** First line of a small text file (a sysfs attribute), trimmed; "" when it cannot be read. */
    public static String readText(File file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            return "";
        }
    }

    public static byte[] hexStringToBytes(String hex) {
        return ByteUtils.hexToBytes(hex);
    }
}
