package d.g.t.r1.d;

/**
 * Told when a request has to be sent again (after the user signed in again); a caller overrides
 * onRetry, retry or onAction; as a LoginCallback, a sign-in again repeats it.
 */
public interface ActionCallback extends app.study.mobile.network.login.LoginCallback {
    /**
     * Each default passes on to the next one, so overriding any one of the three is enough.
     */
    default void onRetry() {
        retry();
    }

    default void retry() {
        onAction();
    }

    default void onAction() {
    }
}
