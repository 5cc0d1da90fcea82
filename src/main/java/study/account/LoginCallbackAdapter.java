package study.account;

/**
 * Login-state callback with empty defaults; a screen overrides what it reacts to.
 */
public class LoginCallbackAdapter {
    /**
     * Does nothing unless overridden, so a screen overrides only the events it needs.
     */
    public void onLogin() {
    }

    public void onLogout() {
    }
}
