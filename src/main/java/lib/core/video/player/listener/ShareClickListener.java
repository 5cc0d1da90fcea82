package lib.core.video.player.listener;

import android.view.View;

/** Told when the player's share button is tapped. */
public interface ShareClickListener {
    /**
     * isFullScreen tells whether the player was in full screen when tapped.
     */
    void onShareClick(View v, boolean isFullScreen);
}
