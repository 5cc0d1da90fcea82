package com.elnoren.mobile.login;

import android.content.Context;

import com.elnoren.mobile.user.UserInfo;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;

/**
 * The logged-in user as a {@link UserInfo}, from the account AccountManager keeps; with no
 * account the app is used as a guest.
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    /**
     * The context is ignored; every call returns the same instance.
     */
    public static LoginManager getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isGuestMode() {
        // Guest mode follows AccountManager's login-required flag, not whether getLoginUser
        // returns null.
        return AccountManager.getInstance().isLoginRequired();
    }

    /** The logged-in user, or null for a guest. */
    public UserInfo getLoginUser() {
        Account account = AccountManager.getInstance().getAccount();
        if (account == null) {
            return null;
        }
        // A new UserInfo on each call; changing it does not touch the account.
        UserInfo user = new UserInfo();
        user.setId(account.getUid());
        user.setPuid(account.getPuid());
        user.setRealName(account.getName());
        user.setSex(account.getSex());
        return user;
    }
}
