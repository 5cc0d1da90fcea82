package core.shared.library.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;

import java.lang.reflect.Field;

/**
 * Set-up that must run before an activity's super.onCreate. Android 8.0 throws from
 * Activity.onCreate when a translucent or floating screen asks for a fixed orientation, so there
 * the screen's orientation is cleared before it is created.
 */
public class ActivityHelper {

    public static void beforeCreate(Activity activity) {
        // Only API 26 exactly is handled, not 8.1. Other versions, and opaque non-floating
        // screens, keep their orientation.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating(activity)) {
            clearFixedOrientation(activity);
        }
    }

    private static boolean isTranslucentOrFloating(Activity activity) {
        TypedArray a = activity.getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        try {
            // Either attribute set in the theme is enough; unset attributes read as false.
            return a.getBoolean(0, false) || a.getBoolean(1, false);
        } finally {
            // Recycled in finally, so the TypedArray is released even if reading throws.
            a.recycle();
        }
    }

    private static void clearFixedOrientation(Activity activity) {
        try {
            // mActivityInfo is a hidden field. If it cannot be found or read, the stack trace is
            // printed and the orientation stays fixed.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(activity);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
