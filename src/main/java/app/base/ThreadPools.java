package app.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Worker thread pools for background jobs.
 */
public class ThreadPools {
    /** A pool of a fixed number of threads. */
    public static ExecutorService create(int threads) {
        return Executors.newFixedThreadPool(threads);
    }
}
