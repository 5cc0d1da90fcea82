/*
 * Keeps a static, process-wide list of players with no duplicates. releaseAll releases each one
 * and empties the list. Both methods lock on the class.
 */
package lib.app.video.manager;

import com.elnoren.videoplayer.player.StandardVideoPlayer;

import java.util.ArrayList;
import java.util.List;

/** The video players that have played; releaseAll stops and frees every one. */
public class VideoManager {
    private static final List<StandardVideoPlayer> PLAYERS = new ArrayList<>();

    public static synchronized void register(StandardVideoPlayer player) {
        // A player registered twice is kept once, so it is released only once.
        if (!PLAYERS.contains(player)) {
            PLAYERS.add(player);
        }
    }

    /**
     * Delegates to releaseAll; it gets that method's lock.
     */
    public static void releaseAllVideos() {
        releaseAll();
    }

    public static synchronized void releaseAll() {
        for (StandardVideoPlayer player : PLAYERS) {
            player.release();
        }
        // Cleared after the loop, so players must register again before a later release reaches
        // them.
        PLAYERS.clear();
    }
}
