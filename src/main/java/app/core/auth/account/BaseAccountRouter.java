package app.core.auth.account;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

/**
 * The screens and messages an account flow needs from the app: its certification screen, its
 * login screen, a web page, messages, and whether the app takes over login or logout itself.
 */
public abstract class BaseAccountRouter {
    /**
     * The Application context outlives every screen, so the router may be kept anywhere.
     */
    public final Context appContext;

    public BaseAccountRouter(Application application) {
        this.appContext = application;
    }

    public abstract Class getCertificationActivityClass();

    public abstract void startLogin();

    public abstract Intent getLoginIntent();

    public abstract void openWebPage(String title, String url);

    /**
     * Each of these boolean methods returns what the implementation decides.
     */
    public abstract boolean showMessage(String message, boolean needTip);

    public abstract boolean logoutWithMessage(String message, boolean needTip);

    public abstract boolean shouldInterceptLogin();

    public abstract boolean shouldInterceptLogout();
}
