package app.study.lib.task;

import android.util.Log;

/**
 * Runs a task at once, on the calling thread, and keeps whatever it throws from reaching the
 * caller: the failure is logged and execute returns normally.
 */
public class TaskRunner {
    public static final String TAG = "TaskRunner";

    public static void execute(Task task) {
        try {
            task.run();
        } catch (Throwable t) {
            Log.w(TAG, "task failed", t);
        }
    }
}
