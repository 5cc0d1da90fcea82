package common.task;

import util.task.ResultCallback;

/**
 * A {@link ResultCallback} whose steps do nothing unless overridden.
 */
public class SimpleCallback implements ResultCallback {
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
