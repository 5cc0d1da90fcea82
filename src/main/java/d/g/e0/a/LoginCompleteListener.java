package d.g.e0.a;

import study.account.LoginCallbackAdapter;

/**
 * A login listener that only cares that a login completed.
 */
public abstract class LoginCompleteListener extends LoginCallbackAdapter {
    public abstract void onLoginComplete();

    @Override
    public void onLogin() {
        onLoginComplete();
    }
}
