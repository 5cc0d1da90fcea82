package lib.reader.core.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.elnoren.reader.epub.EpubViewModel;

import lib.base.common.app.ActivityLifecycleManager;

/**
 * Status bar handling of the reader screens: content laid out behind a transparent status bar,
 * the bar hidden while reading (immersive) and dark or light bar icons for the page theme.
 */
public class StatusBarHelper {
    /** The night theme of the e-pub reader, which takes light status bar icons. */
    public static final int THEME_NIGHT = 3;

    public static boolean isImmersiveSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /** Lays the content out behind a transparent status bar; fullscreen also hides the bar. */
    public static void setStatusBar(Activity activity, boolean lightStatusBar, boolean fullscreen) {
        Window window = activity.getWindow();
        // Status bar colour can be set only from Lollipop, and only while the window draws the
        // system bar backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // Content goes behind the status bar, and its layout does not jump when the bar hides or
        // shows.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (fullscreen) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        // Dark icons exist only from Marshmallow; before that the icons stay light.
        if (lightStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // Replaces all system UI flags, so any set earlier elsewhere are dropped.
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /** Prepares the window for immersive reading: content behind the status bar, which stays shown. */
    public static void initImmersive(Activity activity, boolean lightStatusBar) {
        if (isImmersiveSupported()) {
            setStatusBar(activity, lightStatusBar, false);
        }
    }

    /** Whether the content is laid out behind the status bar (so its height must be left free). */
    public static boolean checkImmersive(Activity activity, boolean layoutBehind) {
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        // True when the window's state matches layoutBehind, so passing false asks whether the
        // content is not behind the bar.
        return layoutBehind == ((flags & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0);
    }

    /** Shows or hides the status bar while keeping the content behind it. */
    public static void setImmersive(Activity activity, boolean showStatusBar, boolean lightStatusBar) {
        setStatusBar(activity, lightStatusBar, !showStatusBar);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // 0 when the system has no such dimension.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Dark icons on light pages, light icons on the night page. */
    public static void setLightStatusBar(Activity activity, boolean light) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Only the light bit changes; other flags are kept.
            decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * The e-pub reader's window: content behind the status bar, icons by the page theme once the
     * view model has settings (before that, dark icons on the light default page).
     */
    public static void applySystemUi(Activity activity, EpubViewModel viewModel, boolean beforeContent) {
        // With no view model or settings yet, the page counts as light.
        boolean light = viewModel == null || viewModel.getState().getSettings() == null
                || viewModel.getState().getSettings().getTheme() != THEME_NIGHT;
        // Before the content all flags are set; afterwards only the icon colour changes.
        if (beforeContent) {
            setStatusBar(activity, light, false);
        } else {
            setLightStatusBar(activity, light);
        }
    }

    /** Whether the screen in front has a display cutout (notch) the bars must leave room for. */
    public static boolean isNotchScreen() {
        Activity activity = ActivityLifecycleManager.getInstance().getCurrentActivity();
        // Cutouts are reported only from Android P; earlier, or with no activity in front, there
        // is none.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        // Root insets are null while the decor view is not attached.
        return insets != null && insets.getDisplayCutout() != null;
    }
}
