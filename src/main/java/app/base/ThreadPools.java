package app.base;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Worker thread pools for background jobs.
 */
public class ThreadPools {
    private static ExecutorService shared;

    /** A pool of a fixed number of threads. */
    public static ExecutorService create(int threads) {
        return Executors.newFixedThreadPool(threads);
    }

    /** Runs its tasks one at a time, in order. */
    public static Executor createExecutor() {
        return Executors.newSingleThreadExecutor();
    }

    /** Runs up to maxThreads tasks at once; idle threads end after a minute. */
    public static Executor createExecutor(int maxThreads) {
        return newExecutor(maxThreads, maxThreads, 60);
    }

    /** coreThreads to maxThreads threads; threads above the core end after keepAliveSeconds idle. */
    public static Executor newExecutor(int coreThreads, int maxThreads, int keepAliveSeconds) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(coreThreads, maxThreads, keepAliveSeconds,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    /** The app's shared pool for short background work. */
    public static synchronized Executor getExecutor() {
        if (shared == null) {
            shared = Executors.newCachedThreadPool();
        }
        return shared;
    }
}
