package media.player.core.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;

/**
 * Turns a player screen between portrait and full-screen landscape. Screen type 0 is full screen,
 * 1 the normal one; while disabled (the screen locked) the orientation stays as it is.
 */
public class OrientationHelper {
    public Activity activity;
    public final View player;
    public int screenType = 1;
    public boolean enabled = true;

    public OrientationHelper(Activity activity, View player) {
        this.activity = activity;
        this.player = player;
    }

    public void toggleFullscreen() {
        // Ignored after release() or while locked, and screenType then stays as it is.
        if (activity == null || !enabled) {
            return;
        }
        // Flips 0 (full screen, landscape) and 1 (normal, portrait); any other value becomes 0.
        screenType = screenType == 0 ? 1 : 0;
        activity.setRequestedOrientation(screenType == 0
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** The full-screen button: the same turn as toggleFullscreen. */
    public void toggleByClick() {
        toggleFullscreen();
    }

    public int getScreenType() {
        return screenType;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Drops the activity, so later toggles do nothing until one is assigned again.
     */
    public void release() {
        activity = null;
    }
}
