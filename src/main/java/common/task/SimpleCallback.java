package common.task;

import util.task.ResultCallback;

/**
 * A task callback that ignores every step; callers override the ones they follow.
 */
public class SimpleCallback implements ResultCallback {
    @Override
    public void onPreExecute() {
    }

    @Override
    public void onUpdateProgress(Object progress) {
    }

    /**
     * The result is ignored too; a caller that needs it overrides this.
     */
    @Override
    public void onPostExecute(Object result) {
    }
}
