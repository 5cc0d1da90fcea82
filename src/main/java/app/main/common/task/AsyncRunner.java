package app.main.common.task;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Runs a task later on the main thread, after what is running now, so that the task may touch
 * views; what the task throws is logged, not passed on.
 */
public class AsyncRunner {
    private static final String TAG = "AsyncRunner";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void execute(final BackgroundTask task) {
        // Posted even when called on the main thread, so the task never runs inside its caller.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable e) {
                    // Catching Throwable keeps one failing task from crashing the main thread.
                    Log.w(TAG, "task failed", e);
                }
            }
        });
    }
}
