package d.g.t.r1.d;

/**
 * Told when a request has to be sent again (after the user signed in again); a caller overrides
 * onRetry, retry or onAction.
 */
public interface ActionCallback {
    default void onRetry() {
        retry();
    }

    default void retry() {
        onAction();
    }

    default void onAction() {
    }
}
