package app.lib.util;

import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Tells a second tap that comes too soon after the one before, so it can be dropped.
 */
public class ClickUtils {
    /**
     * Weak keys, so a view's last tap time is dropped once nothing else holds the view.
     */
    private static final Map<View, Long> LAST_CLICKS = new WeakHashMap<>();
    private static long lastClick;

    /** Whether this tap on view comes within interval ms of the last one on it. */
    public static synchronized boolean isFastClick(View view, long interval) {
        long now = SystemClock.elapsedRealtime();
        Long last = LAST_CLICKS.get(view);
        // Stored even for a fast tap, so steady taps under interval apart keep being dropped.
        LAST_CLICKS.put(view, now);
        return last != null && now - last < interval;
    }

    /** Whether this tap comes within interval ms of the last one checked this way. */
    public static synchronized boolean isFastClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClick != 0 && now >= lastClick && now - lastClick < interval;
        lastClick = now;
        return fast;
    }
}
