/*
 * Executor that posts every submitted runnable to a Handler on the main looper, so work runs later
 * on the main thread, in post order.
 */
package app.connect;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class MainThreadExecutor implements Executor {
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public final void execute(Runnable runnable) {
        this.mainHandler.post(runnable);
    }
}
