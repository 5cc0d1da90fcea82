package app.base;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import lib.base.task.TaskCallback;

/**
 * Worker thread pools for background jobs: the app's background executor, a way to run work on it
 * with a {@link TaskCallback} that is called on the main thread, fixed-size pools, and executors
 * of their own for jobs that keep an order or a bound.
 */
public class ThreadPools {
    /**
     * An unbounded cached pool: every job starts at once, reusing idle threads, and no order is
     * kept.
     */
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Callbacks are posted here so that they run on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static Executor getExecutor() {
        return EXECUTOR;
    }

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
        // With an unbounded queue, threads above coreThreads are never started. Extra tasks wait
        // in the queue instead.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(coreThreads, maxThreads, keepAliveSeconds,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // Core threads also end after keepAliveSeconds idle, so an idle pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    /** Calls onPreExecute, runs work in the background, then onPostExecute with its result. */
    public static void execute(final Callable<?> work, final TaskCallback callback) {
        // onPreExecute runs on the calling thread, before the work is queued.
        if (callback != null) {
            callback.onPreExecute();
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Object result;
                try {
                    result = work.call();
                } catch (Exception e) {
                    result = null;
                }
                final Object done = result;
                // onPostExecute always runs on the main thread, after a failure too.
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onPostExecute(done);
                        }
                    }
                });
            }
        });
    }
}
