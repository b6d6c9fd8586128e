/*
 * Builds the shared TaskExecutor when a TaskPool is constructed, sized by processor count: core
 * threads equal to the CPU count, up to twice that, and a queue bounded at the CPU count. Threads
 * are named with a running counter. Tasks arriving when queue and pool are both full go to
 * DiscardPolicy, which drops them without notice.
 */
package app.core;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class TaskPool {
    public static TaskExecutor executor;
    public static TaskPool instance;
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    public static final int MAX_POOL_SIZE = CPU_COUNT * 2;
    public static final ThreadFactory threadFactory = new ThreadFactory() {
        public final AtomicInteger counter = new AtomicInteger(1);
        @Override
        public final Thread newThread(Runnable runnable) {
            StringBuilder sb = new StringBuilder("MangoTask #");
            sb.append(this.counter.getAndIncrement());
            return new Thread(runnable, sb.toString());
        }
    };
    /**
     * Example with 4 CPUs: 4 core threads, then up to 4 queued tasks, then up to 8 threads; a
     * further task is discarded.
     */
    public static final LinkedBlockingQueue workQueue = new LinkedBlockingQueue(CPU_COUNT);

    public TaskPool() {
        TimeUnit timeUnit = TimeUnit.SECONDS;

        // Each new TaskPool assigns a fresh executor to the static field.
        executor = new TaskExecutor(CPU_COUNT, MAX_POOL_SIZE, workQueue, threadFactory, new DiscardPolicy());
    }

    public static final class DiscardPolicy implements RejectedExecutionHandler {
        @Override
        public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
        }
    }
}
