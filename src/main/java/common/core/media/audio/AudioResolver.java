package common.core.media.audio;

import android.content.Context;

/** Told of the player's state (stopped 0, playing 1, paused 2, quit 3) and its infos. */
public interface AudioResolver {
    /**
     * The context lets the receiver reach app services when the state changes.
     */
    void onStateChanged(Context context, int state);

    void onInfo(int what, int extra);
}
