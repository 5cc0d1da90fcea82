package app.reader.engine.book.common;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import lib.base.common.app.ActivityLifecycleManager;

/** The screen's size as the page reader lays pages out on it. */
public class ScreenInfo {
    private static final ScreenInfo INSTANCE = new ScreenInfo();

    public static ScreenInfo getInstance() {
        return INSTANCE;
    }

    /**
     * Read on every call, so sizes follow the current activity and rotation.
     */
    private Context context() {
        return ActivityLifecycleManager.getInstance().getContext();
    }

    public WindowManager getWindowManager() {
        return (WindowManager) context().getSystemService(Context.WINDOW_SERVICE);
    }

    private DisplayMetrics metrics() {
        return context().getResources().getDisplayMetrics();
    }

    public int getScreenWidth() {
        return metrics().widthPixels;
    }

    public int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** The long side over the short side, how much larger a page is drawn lying sideways. */
    public float getScaleRatio() {
        DisplayMetrics metrics = metrics();
        // The 1f makes this float division, and Math.max(1, ...) keeps a zero side from dividing
        // by zero. For example, 1080x1920 gives 1920 / 1080 ≈ 1.78.
        return Math.max(metrics.widthPixels, metrics.heightPixels) * 1f / Math.max(1, Math.min(metrics.widthPixels, metrics.heightPixels));
    }
}
