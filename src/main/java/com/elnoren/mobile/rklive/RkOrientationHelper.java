package com.elnoren.mobile.rklive;

import android.content.pm.ActivityInfo;

/**
 * Full screen for the live screens: entering turns the screen to landscape, leaving back to
 * portrait, each telling the screen; a locked full screen is first unlocked before it can be left.
 */
public class RkOrientationHelper {
    public final RkBaseLiveActivity activity;
    /**
     * Set only by lockFullScreen. Every way out of full screen clears it.
     */
    public boolean locked;

    public RkOrientationHelper(RkBaseLiveActivity activity) {
        this.activity = activity;
    }

    public void enterFullScreen() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        activity.onLandscapeApplied();
    }

    public void quitFullScreen() {
        // Cleared before turning to portrait, so full screen is never left while still marked
        // locked.
        locked = false;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.onPortraitApplied();
    }

    public boolean isFullScreenLocked() {
        return locked;
    }

    public void lockFullScreen() {
        locked = true;
    }

    public void unlockFullScreen() {
        locked = false;
    }

    /** The live room's names for the same turns. */
    public boolean isLocked() {
        return locked;
    }

    public void unlockToPortrait() {
        quitFullScreen();
    }

    public void switchToPortrait() {
        quitFullScreen();
    }

    public void toggleFullScreen() {
        // Decides by the requested orientation, not the sensor's. Anything other than landscape,
        // including unspecified, enters full screen.
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            quitFullScreen();
        } else {
            enterFullScreen();
        }
    }
}
