/*
 * Adds pixel conversions and screen measures on top of DensityUtil.
 */
package app.core.common.util;

import android.content.Context;

import com.gartetor.util.DensityUtil;

/**
 * Screen sizes and unit conversions (dp2px, sp2px and getScreenWidth come from DensityUtil).
 */
public class DisplayUtils extends DensityUtil {
    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looked up by name in the platform's resources; a device without it gives id 0 and a
        // height of 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
