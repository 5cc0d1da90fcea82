package app.lib.session;

import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;

/**
 * The signed-in user's session as the reader names it.
 */
public class UserSessionManager {
    private static final UserSessionManager INSTANCE = new UserSessionManager();

    public static UserSessionManager getInstance() {
        return INSTANCE;
    }

    /** The signed-in user's name; null when no one is signed in. */
    public String getUserName() {
        // Read on each call, so a sign-out or an account switch shows at once.
        Account account = AccountManager.getInstance().getAccount();
        return account == null ? null : account.getName();
    }
}
