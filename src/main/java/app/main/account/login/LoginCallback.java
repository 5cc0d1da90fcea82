package app.main.account.login;

import study.account.LoginCallbackAdapter;

/**
 * Hears that a login succeeded (the account manager's onLogin).
 */
public class LoginCallback extends LoginCallbackAdapter {
    @Override
    public void onLogin() {
        // Every login reaches onLoginSuccess; override that to act on it.
        onLoginSuccess();
    }

    public void onLoginSuccess() {
    }
}
