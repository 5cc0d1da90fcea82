package app.main.account.login;

/**
 * A login callback with empty defaults.
 */
public class LoginCallbackAdapter extends LoginCallback {
}
