/*
 * ThreadPoolExecutor with a fixed 5 second keep-alive; every other setting comes from the caller,
 * and execute simply delegates to the base class.
 */
package app.core;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor extends ThreadPoolExecutor {

    /**
     * Idle threads above corePoolSize end after 5 seconds; the other parameters pass straight
     * through.
     */
    public TaskExecutor(int corePoolSize, int maximumPoolSize, BlockingQueue workQueue, ThreadFactory threadFactory, RejectedExecutionHandler rejectHandler) {
        super(corePoolSize, maximumPoolSize, 5L, TimeUnit.SECONDS, workQueue, threadFactory, rejectHandler);
    }

    @Override
    public final void execute(Runnable task) {
        super.execute(task);
    }
}
