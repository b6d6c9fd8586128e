/*
 * Endless loop for the TimeoutMaterialQueue thread: it blocks on MaterialManager.timeoutQueue
 * until an order's delay expires, then drops the serial observer under commandTag and the order's
 * stored materials, and clears pendingOrderId if it names that order. Any exception, an interrupt
 * included, is logged and the loop goes on.
 */
package app.core;

import app.config.DelayedOrder;
import app.helpers.AppLog;
import app.production.SerialManager;

import java.util.Objects;

public final class TimeoutQueueWorker implements Runnable {
    public static final TimeoutQueueWorker INSTANCE = new TimeoutQueueWorker();

    @Override
    public final void run() {
        while (true) {
            try {
                DelayedOrder order = MaterialManager.timeoutQueue.take();
                if (order != null) {
                    String orderId = order.getOrderId();
                    try {
                        // The observer is removed by the shared tag, not per order, so whichever
                        // material query is in flight loses its callback.
                        SerialManager.getInstance().removeObserver(MaterialManager.commandTag);
                        MaterialManager.INSTANCE.removeMaterials(orderId);
                    } catch (Exception e) {
                        // cleanup of a timed out order is best effort
                    }
                    if (Objects.equals(order.getOrderId(), MaterialManager.pendingOrderId)) {
                        MaterialManager.pendingOrderId = null;
                    }
                }
            } catch (Exception e) {
                AppLog.logMessage("TimeoutMaterialQueue-> " + e.getMessage());
                AppLog.logStackTrace(e.getStackTrace());
                e.printStackTrace();
            }
        }
    }
}
