package app.study.mobile.network.login;

/**
 * Told by {@link CookieInterceptor} when the platform asked the user to sign in again, so the
 * request can be repeated; a caller overrides the one step it needs.
 */
public interface LoginCallback {
    /** The session has to be renewed: repeats the request (by default through onLoggedIn). */
    default void onRelogin() {
        onLoggedIn();
    }

    /** The user is signed in again (by default through onLoginSuccess). */
    default void onLoggedIn() {
        onLoginSuccess();
    }

    /**
     * Overriding any step in this chain cuts off the steps after it, unless the override calls on.
     */
    default void onLoginSuccess() {
        onRetry();
    }

    /** Repeats the request that needed the sign-in. */
    default void onRetry() {
    }
}
