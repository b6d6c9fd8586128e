package androidx.appcompat.widget;

import app.helpers.AppLog;
import app.serial6.CashReaderTask;

/**
 * Read loop of a CashReaderTask (kind 2): parses frames until running is set or the thread is
 * interrupted, pausing 30 ms between reads, like the ACM/POS loops of SerialReaderTask.
 */
public final class ReaderRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public ReaderRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind != 2) {
            return;
        }
        CashReaderTask task = (CashReaderTask) target;
        while (!task.running && !Thread.currentThread().isInterrupted()) {
            try {
                task.readPacket();
                Thread.sleep(30L);
            } catch (InterruptedException e) {
                AppLog.logMessage(task.name + " 线程被中断 " + e.getMessage());
                // Stop looping and keep the interrupt flag, which catching cleared.
                task.running = true;
                Thread.currentThread().interrupt();
                return;
            } catch (Exception e2) {
                AppLog.logMessage(task.name + " 整包数据异常 " + e2.getMessage());
                AppLog.logException(e2);
            }
        }
    }
}
