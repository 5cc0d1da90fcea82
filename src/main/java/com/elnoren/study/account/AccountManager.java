package com.elnoren.study.account;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.R;
import com.elnoren.study.account.model.Account;
import com.gartetor.loader.DepDataLoader;
import com.gartetor.to.TData;
import com.google.gson.Gson;

import app.base.ThreadPools;
import common.util.PrefStore;
import core.common.account.callback.DismissCallback;
import core.common.account.callback.LoginStateListener;
import core.common.account.callback.ThirdPartyLoginCallback;
import core.common.task.AsyncCallback;
import d.g.e0.a.VerificationCodeCallback;
import lib.base.common.app.ActivityLifecycleManager;
import lib.base.mobile.login.callback.LoginCallback;
import lib.common.util.StringUtils2;
import lib.core.mobile.ApiUrlProvider;
import lib.mobile.course.web.WebLauncher;
import shared.app.account.callback.AccountOperation;
import study.account.LoginCallbackAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Holds the signed-in account. The account is kept as JSON in the "account" preferences and read
 * back by {@link #restore()}; while the state is pending, {@link #getAccount()} restores it first.
 * Login listeners are tied to their owner's lifecycle and dropped when it is destroyed.
 * <p>
 * The platform's own login (account and password, or phone and verification code) is posted to
 * the passport server through the app's HTTP client; its answer {"result": 1, "data": {"uid", "puid",
 * "name", "sex"}} is the account, which is saved and announced to the login listeners (onLogin).
 * {@link #logout()} clears it and announces onLogout.
 */
public class AccountManager {
    public static final String ACTION_LOGIN = "com.elnoren.study.account.action.LOGIN";
    public static final String PREF_NAME = "account";
    public static final String KEY_ACCOUNT = "current_account";

    private static final AccountManager INSTANCE = new AccountManager();

    public Account account;
    public boolean pending = true;
    public final Map<LoginCallbackAdapter, LifecycleOwner> loginListeners = new LinkedHashMap<>();
    public final Map<LifecycleOwner, DismissCallback> dismissCallbacks = new LinkedHashMap<>();
    /** True while a login request is on its way. */
    public boolean loggingIn;

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public static AccountManager getInstance(Context context) {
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

    public Account getCurrentAccount() {
        return getAccount();
    }

    public boolean isLoginRequired() {
        Account current = getAccount();
        return current == null || current.getUid() == null || current.getUid().isEmpty();
    }

    public boolean needsLogin() {
        return isLoginRequired();
    }

    /**
     * Runs the operation now when a user is signed in; else opens the login screen and runs it once
     * the user has signed in, while the activity lives.
     */
    public void runWithLogin(Activity activity, final AccountOperation operation) {
        if (!isLoginRequired()) {
            operation.operate();
            return;
        }
        addLoginListener((LifecycleOwner) activity, new LoginCallbackAdapter() {
            @Override
            public void onLogin() {
                operation.operate();
            }
        });
        activity.startActivity(getLoginIntent());
    }

    /** True when no user is signed in. */
    public boolean isGuest() {
        return isLoginRequired();
    }

    /** {@link #runWithLogin} from a page of the activity. */
    public void runAfterLogin(android.support.v4.app.Fragment fragment, AccountOperation operation) {
        runWithLogin(fragment.getActivity(), operation);
    }

    /** Opens the login screen. */
    public void showLogin() {
        context().startActivity(getLoginIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Whether the signed-in user may use the service of that kind (a signed-in account may). */
    public boolean isAuthorized(int kind) {
        return !isLoginRequired();
    }

    /** Runs the operation once the user may use the service of that kind (after signing in). */
    public void runAfterAuthorization(int kind, android.support.v4.app.Fragment fragment, AccountOperation operation) {
        runAfterLogin(fragment, operation);
    }

    /** The login screen, which the account part registers for {@link #ACTION_LOGIN}. */
    public Intent getLoginIntent() {
        return new Intent(ACTION_LOGIN).setPackage(context().getPackageName());
    }

    public void addLoginListener(final LifecycleOwner owner, LoginCallbackAdapter listener) {
        loginListeners.put(listener, owner);
        owner.getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                removeLoginListener(owner);
            }
        });
    }

    public void removeLoginListener(LifecycleOwner owner) {
        loginListeners.values().removeAll(Collections.singleton(owner));
    }

    public boolean isLoggedIn() {
        return !isLoginRequired();
    }

    public boolean isLoggingIn() {
        return loggingIn;
    }

    /** Keeps account as the signed-in one, in memory and in the "account" preferences. */
    public synchronized void saveAccount(Account account) {
        PrefStore.putString(context(), PREF_NAME, KEY_ACCOUNT, account == null ? null : new Gson().toJson(account));
        this.account = account;
        pending = false;
    }

    /** Forgets the signed-in account and tells the login listeners (onLogout). */
    public void logout() {
        saveAccount(null);
        for (LoginCallbackAdapter listener : listeners()) {
            listener.onLogout();
        }
    }

    private List<LoginCallbackAdapter> listeners() {
        return new ArrayList<>(loginListeners.keySet());
    }

    private void loggedIn(Account account) {
        saveAccount(account);
        for (LoginCallbackAdapter listener : listeners()) {
            listener.onLogin();
        }
    }

    private static String failure(Context context, TData<?> answer) {
        String msg = answer.getErrorMsg();
        if (StringUtils2.isEmpty(msg)) {
            msg = answer.getMsg();
        }
        return StringUtils2.isEmpty(msg) ? context.getString(R.string.account_login_failed) : msg;
    }

    private static boolean isAccount(TData<Account> answer) {
        return answer.getResult() == 1 && answer.getData() != null && !StringUtils2.isEmpty(answer.getData().getUid());
    }

    /** Logs in with an account name and password (and the unit, when not null). */
    public void login(final Context context, String accountName, String unit, String password,
                      final ThirdPartyLoginCallback callback) {
        final Map<String, String> fields = new HashMap<>();
        fields.put("uname", accountName);
        fields.put("password", password);
        if (unit != null) {
            fields.put("fid", unit);
        }
        loggingIn = true;
        ThreadPools.execute(new Callable<TData<Account>>() {
            @Override
            public TData<Account> call() {
                return DepDataLoader.load(ApiUrlProvider.getLoginUrl(), fields, null, Account.class);
            }
        }, new AsyncCallback() {
            @Override
            public void onPreExecute() {
                callback.onStart();
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onPostExecute(Object result) {
                loggingIn = false;
                TData<Account> answer = (TData<Account>) result;
                if (isAccount(answer)) {
                    loggedIn(answer.getData());
                    callback.onSuccess();
                } else {
                    callback.onError(failure(context, answer));
                }
            }
        });
    }

    /**
     * Logs in with a phone number, its country calling code and the verification code sent to it.
     * The platform answers result 2 when the number belongs to an account in conflict (its uid in
     * data).
     */
    public void loginByCode(final Context context, final String phone, String countryCode, String code,
                            final LoginCallback callback) {
        final Map<String, String> fields = new HashMap<>();
        fields.put("phone", phone);
        fields.put("countryCode", countryCode);
        fields.put("code", code);
        loggingIn = true;
        ThreadPools.execute(new Callable<TData<Account>>() {
            @Override
            public TData<Account> call() {
                return DepDataLoader.load(ApiUrlProvider.getLoginByCodeUrl(), fields, null, Account.class);
            }
        }, new AsyncCallback() {
            @Override
            public void onPreExecute() {
                callback.onLoginStart();
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onPostExecute(Object result) {
                loggingIn = false;
                callback.onLoginEnd();
                TData<Account> answer = (TData<Account>) result;
                if (isAccount(answer)) {
                    loggedIn(answer.getData());
                    callback.onLoginSuccess(phone);
                } else if (answer.getResult() == 2 && answer.getData() != null) {
                    callback.onAccountConflict(answer.getData().getUid(), failure(context, answer));
                } else {
                    callback.onLoginFailure(failure(context, answer));
                }
            }
        });
    }

    /** Asks the platform to send a login verification code to the phone number. */
    public void sendVerificationCode(final Context context, String phone, String countryCode,
                                     final VerificationCodeCallback callback) {
        final Map<String, String> fields = new HashMap<>();
        fields.put("phone", phone);
        fields.put("countryCode", countryCode);
        ThreadPools.execute(new Callable<TData<String>>() {
            @Override
            public TData<String> call() {
                return DepDataLoader.load(ApiUrlProvider.getSendCodeUrl(), fields, null, String.class);
            }
        }, new AsyncCallback() {
            @Override
            public void onPreExecute() {
                callback.onStart();
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onPostExecute(Object result) {
                TData<String> answer = (TData<String>) result;
                if (answer.getResult() == 1) {
                    String msg = answer.getMsg();
                    callback.onSuccess(StringUtils2.isEmpty(msg) ? context.getString(R.string.account_code_sent) : msg);
                } else {
                    callback.onError(failure(context, answer));
                }
            }
        });
    }

    public void registerLoginStateListener(LifecycleOwner owner, LoginStateListener listener) {
        addLoginListener(owner, listener);
    }

    public void registerDismissCallback(final LifecycleOwner owner, DismissCallback callback) {
        dismissCallbacks.put(owner, callback);
        owner.getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                dismissCallbacks.remove(owner);
            }
        });
    }

    /**
     * Logs in again with the saved account: with one saved, the login listeners hear onLogin;
     * with none, the screens waiting on a login hear that it was canceled.
     */
    public void startAutoLogin() {
        restore();
        if (isLoggedIn()) {
            for (LoginCallbackAdapter listener : listeners()) {
                listener.onLogin();
            }
        } else {
            for (LoginCallbackAdapter listener : listeners()) {
                if (listener instanceof LoginStateListener) {
                    ((LoginStateListener) listener).onLoginCanceled();
                }
            }
        }
    }

    /** Opens the certification page at url, then closes the account screens that wait on it. */
    public void startCertification(String url) {
        Context from = ActivityLifecycleManager.getInstance().getCurrentActivity();
        WebLauncher.open(from != null ? from : context(), null, url);
        for (DismissCallback callback : new ArrayList<>(dismissCallbacks.values())) {
            callback.dismiss();
        }
    }

    /** Opens a login page (another platform's sign-in); the login listeners hear when it ends. */
    public void loginWithUrl(String url) {
        Context from = ActivityLifecycleManager.getInstance().getCurrentActivity();
        WebLauncher.open(from != null ? from : context(), null, url);
    }

    /** Opens the login screen over the screen in front. */
    public void startLogin() {
        Context from = ActivityLifecycleManager.getInstance().getCurrentActivity();
        Intent intent = getLoginIntent();
        if (from == null) {
            from = context();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }
}
