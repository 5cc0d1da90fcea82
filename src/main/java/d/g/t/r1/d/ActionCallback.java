package d.g.t.r1.d;

/**
 * Runs a request again once the action that it waited for (signing in again) is done; a caller
 * overrides onRetry (or retry).
 */
public interface ActionCallback {
    default void onRetry() {
        retry();
    }

    default void retry() {
    }
}
