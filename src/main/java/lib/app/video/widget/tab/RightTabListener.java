package lib.app.video.widget.tab;

import com.elnoren.videoplayer.model.VideoItem;

/** Told when a video of the player's side list is tapped. */
public interface RightTabListener {
    /**
     * position is the tapped item's index in the side list.
     */
    void onTabItemClick(VideoItem item, int position);
}
