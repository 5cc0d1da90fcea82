package lib.app.video.controller;

import android.app.Activity;
import android.view.View;

import media.player.core.utils.OrientationHelper;

/** The attachment player's orientation: full screen in landscape, locked while the screen is. */
public class VideoPlayerController extends OrientationHelper {
    public VideoPlayerController(Activity activity, View player) {
        super(activity, player);
    }

    /**
     * The orientation the activity asked for, which is not the device's physical one, as an
     * ActivityInfo SCREEN_ORIENTATION value.
     */
    public int getOrientation() {
        return activity.getRequestedOrientation();
    }

    /**
     * Turns rotation on or off through the helper's own enabled switch.
     */
    public void setRotateEnabled(boolean enabled) {
        setEnabled(enabled);
    }
}
