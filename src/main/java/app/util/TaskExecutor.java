/*
 * Gives the whole process one shared thread pool, built the first time getInstance is called, and
 * execute hands tasks to it.
 */
package app.util;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor {

    /**
     * The JVM loads Holder only on its first use, so INSTANCE and its pool are created lazily at
     * the first getInstance call.
     */
    public static final class Holder {
        public static TaskExecutor INSTANCE = new TaskExecutor();
    }

    public ThreadPoolExecutor pool;

    public static TaskExecutor getInstance() {
        return Holder.INSTANCE;
    }

    {
        final int cpus = Runtime.getRuntime().availableProcessors();
        // The core size is cpus-1 clamped to the range 2 to 4; for example, 8 cpus gives 4 and 2
        // cpus gives 2, while max is 2*cpus+1.
        final int core = Math.max(2, Math.min(cpus - 1, 4));
        final int max = (cpus * 2 + 1);
        final long keepAlive = TimeUnit.HOURS.toSeconds(1L);
        pool = new ThreadPoolExecutor(core, max, keepAlive, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
    }

    /**
     * Any rejection from the pool surfaces here as a RejectedExecutionException, thrown by
     * AbortPolicy.
     */
    public final void execute(Runnable runner) {
        pool.execute(runner);
    }
}
