package d.g.t.r1.d;

/**
 * Runs a request again once the action that it waited for (signing in again) is done.
 */
public interface ActionCallback {
    void onRetry();
}
