package lib.app.video.player.listener;

import android.graphics.Bitmap;

/** Given the frame the player shows, when a screenshot was asked for. */
public interface ShotScreenCallback {
    /**
     * bitmap is the frame captured for the request that led to this call.
     */
    void onShot(Bitmap bitmap);
}
