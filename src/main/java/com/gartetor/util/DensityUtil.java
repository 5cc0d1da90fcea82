/*
 * Converts dp and sp to whole pixels and reads the screen size, all from the display metrics of
 * the context's resources.
 */
package com.gartetor.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts dp and sp to pixels for the device's display.
 */
public class DensityUtil {
    public static int dp2px(Context context, float dp) {
        // applyDimension multiplies by the density, and Math.round gives the nearest pixel: 10 dp
        // at density 2.75 is 27.5, which rounds to 28.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int sp2px(Context context, float sp) {
        // sp also scales by the user's font size setting, so the result can differ from dp2px for
        // the same number.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()));
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
