package media.player.core.event.listener;

import android.graphics.Bitmap;

/** Given the frame a screenshot took. */
public interface VideoShotListener {
    /**
     * Called once per screenshot with the frame it took.
     */
    void onShot(Bitmap bitmap);
}
