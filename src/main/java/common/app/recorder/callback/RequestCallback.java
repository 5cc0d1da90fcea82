package common.app.recorder.callback;

/** The answer to a request of the class sync service: its data, or a message that says what failed. */
public interface RequestCallback<T> {
    void onSuccess(T data);

    /**
     * msg is text meant for the user, never null.
     */
    void onError(String msg);
}
