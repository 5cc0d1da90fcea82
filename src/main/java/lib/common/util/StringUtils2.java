package lib.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Collection;
import java.util.regex.Pattern;

/**
 * Null-safe string checks.
 */
public class StringUtils2 {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isBlank(CharSequence text) {
        // trim removes only characters up to U+0020, so a text of non-breaking spaces is not
        // blank.
        return text == null || text.toString().trim().isEmpty();
    }

    public static boolean isEqual(String a, String b) {
        // Two nulls are equal.
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isNotEmpty(Collection<?> items) {
        return items != null && !items.isEmpty();
    }

    /** Eleven digits starting with 1, the form of a mainland mobile number. */
    public static boolean isPhoneNumber(CharSequence text) {
        // The whole text must match: a leading +86, spaces or dashes fail. For example
        // "12345678901" passes and "1234567890" does not.
        return text != null && Pattern.matches("^1[0-9]{10}$", text);
    }

    /** An emoji sent as it is, such as a reaction on a live page. */
    public static class EmojiItem {
        public String value;

        public EmojiItem(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public static boolean equals(String a, String b) {
        return isEqual(a, b);
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** True when the active connection is the mobile network. */
    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Only TYPE_MOBILE counts; other mobile types return false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** True when the active connection is wifi. */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active; reading it needs the ACCESS_NETWORK_STATE permission.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /** Puts text on the clipboard. */
    public static void copyToClipboard(android.content.Context context, String text) {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // The clip gets an empty label; only the text matters to a paste.
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText("", text));
    }
}
