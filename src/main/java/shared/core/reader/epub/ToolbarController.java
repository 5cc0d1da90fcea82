package shared.core.reader.epub;

import android.app.Activity;
import android.view.View;

import lib.reader.core.util.StatusBarHelper;

/**
 * Shows and hides a reader's top and bottom toolbars together; while they are hidden the status
 * bar is hidden too (immersive reading).
 */
public class ToolbarController {
    public final Activity activity;
    public final View topBar;
    public final View bottomBar;
    public NightModeChecker nightModeChecker;

    public interface NightModeChecker {
        boolean isNightMode();
    }

    public ToolbarController(Activity activity, View topBar, View bottomBar) {
        this.activity = activity;
        this.topBar = topBar;
        this.bottomBar = bottomBar;
    }

    public void setNightModeChecker(NightModeChecker nightModeChecker) {
        this.nightModeChecker = nightModeChecker;
    }

    /**
     * Light unless a checker is set and reports night mode. With no checker, light is used.
     */
    private boolean lightStatusBar() {
        return nightModeChecker == null || !nightModeChecker.isNightMode();
    }

    /**
     * Only the top bar is read. show and hide always change both bars together.
     */
    public boolean isShown() {
        return topBar.getVisibility() == View.VISIBLE;
    }

    public void show() {
        topBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        // Passes true here and false in hide. The light flag is read on each call, so a night-mode
        // switch shows at the next show or hide.
        StatusBarHelper.setImmersive(activity, true, lightStatusBar());
    }

    public void hide() {
        topBar.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        StatusBarHelper.setImmersive(activity, false, lightStatusBar());
    }

    public void toggle() {
        if (isShown()) {
            hide();
        } else {
            show();
        }
    }

    /** A tap in the middle of the page shows or hides the toolbars. */
    public void onCenterClick() {
        toggle();
    }
}
