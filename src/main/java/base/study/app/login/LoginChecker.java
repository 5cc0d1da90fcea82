package base.study.app.login;

import android.content.Context;

import lib.app.mobile.create.TopicCreateChecker;

/**
 * The topic lists' name for {@link TopicCreateChecker}: whether the user may write (a guest may
 * not, and is told unless silent).
 */
public final class LoginChecker {

    private LoginChecker() {
    }

    public static boolean checkLogin(Context context, boolean silent) {
        // With silent true a guest gets false without being told.
        return TopicCreateChecker.checkCanCreate(context, silent);
    }
}
