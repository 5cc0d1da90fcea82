package lib.app.mobile.create;

import android.content.Context;

import com.elnoren.mobile.R;
import com.elnoren.study.account.AccountManager;

import lib.common.util.ToastUtils2;

/**
 * Whether the user may write a topic: a guest may not.
 */
public class TopicCreateChecker {
    /**
     * Returns false only for a guest, and shows the log-in toast unless silent is set.
     */
    public static boolean checkCanCreate(Context context, boolean silent) {
        if (AccountManager.getInstance().isGuest()) {
            if (!silent) {
                ToastUtils2.showToast(context, R.string.topic_create_login_first);
            }
            return false;
        }
        return true;
    }
}
