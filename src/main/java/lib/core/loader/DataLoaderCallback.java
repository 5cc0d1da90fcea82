package lib.core.loader;

/**
 * Told how a {@link com.gartetor.task.DataLoaderTask} ended; a caller overrides what it needs.
 */
public class DataLoaderCallback {
    /** The answer read as the type asked for. */
    public void onSuccess(Object result) {
    }

    /** No answer could be read. */
    public void onFailure() {
    }
}
