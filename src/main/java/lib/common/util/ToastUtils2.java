/*
 * Shows toasts on the application context and skips a null context or a null or empty message. The
 * one- and two-argument overloads give a short toast, and the three-argument one gives a long
 * toast when asked. Every other named method forwards to show, so all of them share those checks.
 */
package lib.common.util;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

/**
 * Short toasts; an empty message shows nothing.
 */
public class ToastUtils2 {
    public static void show(Context context, CharSequence message) {
        if (context != null && !StringUtils2.isEmpty(message)) {
            // Using the application context keeps the toast from holding the passed activity while
            // it is on screen.
            Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /** A toast shown long when longDuration is set. */
    public static void show(Context context, CharSequence message, boolean longDuration) {
        if (context != null && !StringUtils2.isEmpty(message)) {
            Toast.makeText(context.getApplicationContext(), message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The resource id is turned into its text first, so that text goes through the same
     * empty-message check: an empty string resource shows nothing.
     */
    public static void show(Context context, @StringRes int message) {
        if (context != null) {
            show(context, context.getString(message));
        }
    }

    public static void showToast(Context context, @StringRes int message) {
        show(context, message);
    }

    /** Tells the user to wait while something loads. */
    public static void showWaiting(Context context, CharSequence message) {
        // Gives only a short toast with the message, the same as show.
        show(context, message);
    }

    public static void showShort(Context context, CharSequence message) {
        show(context, message);
    }

    public static void showText(Context context, CharSequence message) {
        show(context, message);
    }

    public static void showToast(Context context, CharSequence message) {
        show(context, message);
    }

    public static void showTip(Context context, CharSequence message) {
        show(context, message);
    }

    public static void showHint(Context context, CharSequence message) {
        show(context, message);
    }

    public static void showError(Context context, CharSequence message) {
        show(context, message);
    }

    public static void showToastRes(Context context, @StringRes int message) {
        show(context, message);
    }

    public static void showMessage(Context context, CharSequence message) {
        show(context, message);
    }
}
