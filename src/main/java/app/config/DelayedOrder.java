/*
 * Orders an order id by a fixed 15-second deadline on the uptime clock, so a delay queue releases
 * it once that time has passed.
 */
package app.config;

import android.os.SystemClock;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

public final class DelayedOrder implements Delayed {
    private final long executeTime;
    private final String orderId;
    private final TimeUnit timeUnit;

    public DelayedOrder(String orderId) {
        TimeUnit unit = TimeUnit.MILLISECONDS;
        Intrinsics.checkNotNullParameter(unit, "timeUnit");
        this.orderId = orderId;
        timeUnit = unit;
        long uptimeMillis = SystemClock.uptimeMillis();
        // The deadline is fixed at 15000 ms after construction; the uptime clock does not advance
        // during deep sleep.
        executeTime = timeUnit.toMillis(15000) + uptimeMillis;
    }

    @Override
    public final int compareTo(Delayed o) {
        Delayed delayed = o;
        Intrinsics.checkNotNullParameter(delayed, "other");
        // Orders by remaining delay, so the order due first sorts first; the difference is cast to
        // int.
        return (int) (getDelay(timeUnit) - delayed.getDelay(timeUnit));
    }

    public final String getOrderId() {
        return orderId;
    }

    @Override
    public final long getDelay(TimeUnit unit) {
        Intrinsics.checkNotNullParameter(unit, "unit");
        return executeTime - SystemClock.uptimeMillis();
    }
}
