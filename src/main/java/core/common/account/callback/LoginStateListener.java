package core.common.account.callback;

import study.account.LoginCallbackAdapter;

/**
 * Login state for a screen waiting on a login: it succeeded, it was canceled (nothing to log in
 * with), or the account logged out.
 */
public abstract class LoginStateListener extends LoginCallbackAdapter {
    public abstract void onLoginSuccess();

    public abstract void onLoginCanceled();

    @Override
    public abstract void onLogout();

    /**
     * A login reported through the adapter counts as success, so subclasses only implement
     * onLoginSuccess.
     */
    @Override
    public void onLogin() {
        onLoginSuccess();
    }
}
