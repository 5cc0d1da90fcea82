package com.android.common.utils;

import android.os.SystemClock;

/**
 * Guards against double taps: a click within {@link #FAST_CLICK_INTERVAL} ms of the last one
 * counts as fast.
 */
public class CommonUtils {
    public static final long FAST_CLICK_INTERVAL = 500;
    /**
     * Far in the past, so the first click is never fast and now minus it cannot overflow.
     */
    private static long lastClickTime = Long.MIN_VALUE / 2;

    public static synchronized boolean isFastClick() {
        return isFastClick(FAST_CLICK_INTERVAL);
    }

    public static boolean isNetworkAvailable(android.content.Context context) {
        return lib.app.base.util.AppUtils.isNetworkAvailable(context);
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** Like {@link #isFastClick()} with another interval, in ms. */
    public static synchronized boolean isFastClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now >= lastClickTime && now - lastClickTime < interval;
        // Recorded on every call, so a steady run of quick taps keeps counting as fast.
        lastClickTime = now;
        return fast;
    }
}
