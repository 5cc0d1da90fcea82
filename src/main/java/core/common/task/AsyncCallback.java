package core.common.task;

import lib.base.task.TaskCallback;

/**
 * A {@link TaskCallback} whose steps do nothing unless overridden; a caller overrides the steps it
 * reacts to.
 */
public class AsyncCallback implements TaskCallback {
    /**
     * Empty bodies let a subclass override only the steps it needs.
     */
    @Override
    public void onPreExecute() {
    }

    @Override
    public void onUpdateProgress(Object progress) {
    }

    @Override
    public void onPostExecute(Object result) {
    }
}
