package d.g.t.q0.k;

import android.content.Context;

/**
 * The new-message settings of the signed-in account, kept in the "message_setting" preferences
 * under keys that end with the account's uid, and held in memory for the screens.
 */
public class MessageSettingPrefs {
    public static final String PREF_NAME = "message_setting";
    /**
     * Stored keys are these prefixes plus the account uid, so each account on the device keeps its
     * own values.
     */
    public static final String newMsgTipKey = "new_msg_tip_";
    public static final String noticeDetailKey = "notice_detail_";

    /** 0: new messages are announced; 1: they are not. */
    public static int newMsgTip = 0;
    /** 1: notifications show what the message says; 0: they do not. */
    public static int noticeDetail = 1;

    public static void putInt(Context context, String key, int value) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    /** Reads the account's stored settings into memory. */
    public static void load(Context context, String uid) {
        // The defaults match the initial values above: an account with nothing stored gets tips
        // announced and details shown.
        newMsgTip = getInt(context, newMsgTipKey + uid, 0);
        noticeDetail = getInt(context, noticeDetailKey + uid, 1);
    }
}
