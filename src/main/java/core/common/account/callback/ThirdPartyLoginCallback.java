package core.common.account.callback;

/**
 * Steps of one login request started by a login form.
 */
public interface ThirdPartyLoginCallback {
    void onStart();

    void onSuccess();

    void onError(String msg);
}
