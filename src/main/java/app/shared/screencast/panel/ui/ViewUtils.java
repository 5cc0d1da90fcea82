package app.shared.screencast.panel.ui;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import app.core.common.util.DisplayUtils;
import d.g.q.i.KeyboardUtils;

/** Helpers of the floating player panel's views. */
public class ViewUtils {
    private static final long FAST_CLICK_MS = 500;
    private static long lastClick;

    /** True for a tap within half a second of the one before it. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.uptimeMillis();
        // A first tap is never fast. Every tap, fast or not, becomes the new reference, so a run
        // of quick taps stays fast.
        boolean fast = lastClick != 0 && now >= lastClick && now - lastClick < FAST_CLICK_MS;
        lastClick = now;
        return fast;
    }

    public static void hideSoftInput(View view) {
        KeyboardUtils.hideKeyboard(view);
    }

    public static int getStatusBarHeight(Context context) {
        return DisplayUtils.getStatusBarHeight(context);
    }
}
