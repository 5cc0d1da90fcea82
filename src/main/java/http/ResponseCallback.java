package http;

/** Receives the outcome of an HttpCall, on the main thread. */
public interface ResponseCallback<T> {
    void onResult(HttpCall<T> call, HttpResponse<T> response);

    /**
     * Called when no response came: a network failure or a body that could not be converted.
     */
    void onError(HttpCall<T> call, Throwable t);
}
