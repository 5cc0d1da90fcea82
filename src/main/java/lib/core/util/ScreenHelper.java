/*
 * Keeps one shared instance holding the screen's width and height in pixels; both stay 0 until
 * refresh is first called.
 */
package lib.core.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/** The screen's size in pixels, read again after a rotation. */
public class ScreenHelper {
    private static final ScreenHelper INSTANCE = new ScreenHelper();
    private int width;
    private int height;

    public static ScreenHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Reads Resources.getSystem(), so no Context is needed, and the values change only when this
     * is called again, such as after a rotation.
     */
    public void refresh() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }
}
