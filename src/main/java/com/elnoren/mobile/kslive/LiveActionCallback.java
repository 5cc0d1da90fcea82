package com.elnoren.mobile.kslive;

/**
 * Closes the live screen when the player is left.
 */
public class LiveActionCallback implements LivePlayer.ActionCallback {
    public final KSLiveActivity activity;

    public LiveActionCallback(KSLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onExit() {
        // Leaving the player ends the whole live screen.
        activity.finish();
    }
}
