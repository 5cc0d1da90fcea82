package lib.core.note.callback;

/** The answer of a note request: the parsed result, or why it failed. */
public interface ResultCallback<T> {
    /**
     * Called with the parsed answer of a request.
     */
    void onSuccess(T result);

    /**
     * Called with the reason a request failed.
     */
    void onError(String message);
}
