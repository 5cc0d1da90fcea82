package base.app.study.home.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnoren.mobile.main.Model.CurrentUserAuth;
import com.elnoren.study.account.AccountManager;

import app.common.json.GsonProvider;

/**
 * The signed-in user's rights in their unit (role 1: an administrator), as the server last gave
 * them, kept on the device per user; null while none is known.
 */
public class ChatPermissionProvider {
    private static ChatPermissionProvider instance;
    private final SharedPreferences prefs;

    private ChatPermissionProvider(Context context) {
        // Only the application context is kept, so the singleton holds no activity.
        prefs = context.getApplicationContext().getSharedPreferences("user_auth", Context.MODE_PRIVATE);
    }

    public static synchronized ChatPermissionProvider getInstance(Context context) {
        if (instance == null) {
            instance = new ChatPermissionProvider(context);
        }
        return instance;
    }

    public CurrentUserAuth getCurrentUserAuth() {
        // Keyed by the current account's puid, so each user's rights stay apart; null when nothing
        // is stored for this user.
        String json = prefs.getString(AccountManager.getInstance().getAccount().getPuid(), null);
        return json == null ? null : GsonProvider.getGson().fromJson(json, CurrentUserAuth.class);
    }
}
