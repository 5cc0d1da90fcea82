package app.common.mobile.course.record;

import android.content.res.Resources;

/**
 * The size and density of the device's screen that a screen recording is made at.
 */
public class ScreenRecordManager {
    /**
     * Uses the system resources, so these need no Context and ignore any activity's own
     * configuration.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getScreenDpi() {
        return Resources.getSystem().getDisplayMetrics().densityDpi;
    }
}
