/*
 * Returns the screen width in pixels from the context's display metrics.
 */
package app.study.ui.util;

import android.content.Context;

/** Sizes of the screen. */
public class DimenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
