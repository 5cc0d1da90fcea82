package com.elnoren.study.account;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.Intent;

import com.elnoren.study.account.model.Account;
import com.google.gson.Gson;

import common.util.PrefStore;
import lib.base.common.app.ActivityLifecycleManager;
import study.account.LoginCallbackAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the signed-in account. The account is kept as JSON in the "account" preferences and read
 * back by {@link #restore()}; while the state is pending, {@link #getAccount()} restores it first.
 * Login listeners are tied to their owner's lifecycle and dropped when it is destroyed.
 */
public class AccountManager {
    public static final String ACTION_LOGIN = "com.elnoren.study.account.action.LOGIN";
    public static final String PREF_NAME = "account";
    public static final String KEY_ACCOUNT = "current_account";

    private static final AccountManager INSTANCE = new AccountManager();

    public Account account;
    public boolean pending = true;
    public final Map<LifecycleOwner, LoginCallbackAdapter> loginListeners = new LinkedHashMap<>();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    private Context context() {
        return ActivityLifecycleManager.getInstance().getContext();
    }

    /** Reads the saved account state once per process; later calls keep what is in memory. */
    public void initialize() {
        if (pending) {
            restore();
        }
    }

    public synchronized void restore() {
        String json = PrefStore.getString(context(), PREF_NAME, KEY_ACCOUNT, null);
        account = json == null ? null : new Gson().fromJson(json, Account.class);
        pending = false;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public Account getAccount() {
        if (pending) {
            restore();
        }
        return account;
    }

    public boolean isLoginRequired() {
        Account current = getAccount();
        return current == null || current.getUid() == null || current.getUid().isEmpty();
    }

    /** The login screen, which the account part registers for {@link #ACTION_LOGIN}. */
    public Intent getLoginIntent() {
        return new Intent(ACTION_LOGIN).setPackage(context().getPackageName());
    }

    public void addLoginListener(final LifecycleOwner owner, LoginCallbackAdapter listener) {
        loginListeners.put(owner, listener);
        owner.getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                removeLoginListener(owner);
            }
        });
    }

    public void removeLoginListener(LifecycleOwner owner) {
        loginListeners.remove(owner);
    }
}
