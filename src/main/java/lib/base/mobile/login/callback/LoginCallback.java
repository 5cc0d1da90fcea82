package lib.base.mobile.login.callback;

/**
 * Steps of one login request: start and end, success with the account name used, failure with
 * its message, and a conflict the platform reports for an account (its uid and message).
 */
public interface LoginCallback {
    void onLoginStart();

    void onLoginEnd();

    void onLoginSuccess(String account);

    void onLoginFailure(String errMsg);

    /**
     * uid names the conflicting account; msg is the platform's text for the conflict.
     */
    void onAccountConflict(String uid, String msg);
}
