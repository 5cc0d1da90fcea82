/*
 * Sets a window's bar colours and status bar icon shade, with each step guarded by the API level
 * it needs: colours from Lollipop and the light-status-bar flag from Marshmallow. On older systems
 * those steps are skipped.
 */
package lib.kit.util;

import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Colours the status bar (and the navigation bar) of a window, with dark or light icons.
 */
public class StatusBarUtils {
    public static void setColor(Window window, int color, boolean darkIcons) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(color);
        }
        // Runs outside the Lollipop check, because setDarkIcons makes its own level check.
        setDarkIcons(window, darkIcons);
    }

    public static void setColors(Window window, int statusBarColor, int navigationBarColor, boolean darkIcons) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(statusBarColor);
            window.setNavigationBarColor(navigationBarColor);
        }
        setDarkIcons(window, darkIcons);
    }

    private static void setDarkIcons(Window window, boolean darkIcons) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            // True sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which gives dark icons for a light bar;
            // false clears only that bit, so the other visibility flags read above are kept.
            flags = darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }

    /** The status bar's height in pixels, 0 where the system names none. */
    public static int getStatusBarHeight(android.content.Context context) {
        // Looks up the framework's status_bar_height dimension by name; getIdentifier returns 0
        // when there is none, hence the id > 0 test.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
