package d.g.q.c;

import android.app.Activity;

import com.elnoren.study.account.AccountManager;

import app.core.common.page.ActivityLifecycleListener;
import lib.base.common.app.ActivityLifecycleManager;

/**
 * App-wide session state beside the account store.
 */
public class AccountManager2 {
    /**
     * Created eagerly, so every caller shares one session state for the whole process.
     */
    private static final AccountManager2 INSTANCE = new AccountManager2();

    public static AccountManager2 getInstance() {
        return INSTANCE;
    }

    /** Drops the in-memory account so that the next read takes it from storage again. */
    public void reset() {
        // This only marks the account store as pending; the store decides when and how it reloads.
        AccountManager.getInstance().setPending(true);
    }

    /** The signed-in account's uid, or null. */
    public String getUid() {
        com.elnoren.study.account.model.Account account = AccountManager.getInstance().getAccount();
        // A null account gives a null uid, so callers must handle null when no one is signed in.
        return account == null ? null : account.getUid();
    }

    /** Follows the app coming to the foreground and going to the background. */
    public void registerCallbacks(ActivityLifecycleListener callbacks) {
        ActivityLifecycleManager.getInstance().addListener(callbacks);
    }

    public void unregisterCallbacks(ActivityLifecycleListener callbacks) {
        ActivityLifecycleManager.getInstance().removeListener(callbacks);
    }

    public void registerActivityCallback(common.core.app.lifecycle.ActivityCallback callback) {
        // An ActivityCallback goes into the same listener list as any other lifecycle listener, so
        // unregister it before its owner goes away.
        registerCallbacks(callback);
    }

    public void unregisterActivityCallback(common.core.app.lifecycle.ActivityCallback callback) {
        unregisterCallbacks(callback);
    }

    public android.app.Application getApplication() {
        return ActivityLifecycleManager.getInstance().application;
    }

    /** The activity in front, or null. */
    public Activity getTopActivity() {
        return ActivityLifecycleManager.getInstance().getCurrentActivity();
    }
}
