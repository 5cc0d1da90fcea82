package app.base;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import lib.base.task.TaskCallback;

/**
 * The app's background executor, and a way to run work on it with a {@link TaskCallback} that is
 * called on the main thread.
 */
public class ThreadPools {
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static Executor getExecutor() {
        return EXECUTOR;
    }

    /** Calls onPreExecute, runs work in the background, then onPostExecute with its result. */
    public static void execute(final Callable<?> work, final TaskCallback callback) {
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
