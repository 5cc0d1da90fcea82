package lib.base.task;

/**
 * Callback of a background task: called on the main thread before it starts, with progress, and
 * with its result.
 */
public interface TaskCallback {
    void onPreExecute();

    /**
     * progress and result are untyped, so the caller casts them to what its own task produces.
     */
    void onUpdateProgress(Object progress);

    void onPostExecute(Object result);
}
