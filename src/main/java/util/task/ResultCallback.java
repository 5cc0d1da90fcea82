package util.task;

/**
 * Hears how a background task goes: before it starts, its progress, and its result.
 */
public interface ResultCallback {
    /**
     * Called before the task starts its work.
     */
    void onPreExecute();

    void onUpdateProgress(Object progress);

    /**
     * The result's type depends on the task.
     */
    void onPostExecute(Object result);
}
