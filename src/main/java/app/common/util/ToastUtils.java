/*
 * Shows toasts through the application context, so the toast does not hold the calling activity. A
 * null context or empty text shows nothing, and every overload but the first uses
 * Toast.LENGTH_SHORT.
 */
package app.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toasts of a given length (Toast.LENGTH_SHORT or LENGTH_LONG); an empty text shows nothing.
 */
public class ToastUtils {
    public static void show(Context context, CharSequence text, int duration) {
        if (context != null && !TextUtils.isEmpty(text)) {
            Toast.makeText(context.getApplicationContext(), text, duration).show();
        }
    }

    public static void showError(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showRes(Context context, int text) {
        // Checked here because getString needs the context before show can check it.
        if (context != null) {
            show(context, context.getString(text), Toast.LENGTH_SHORT);
        }
    }

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showText(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }
}
