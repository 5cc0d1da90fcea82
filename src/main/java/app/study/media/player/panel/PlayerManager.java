/*
 * A single shared audio player for the floating panel. play drops any earlier player and starts a
 * new one that prepares asynchronously, so the other calls do nothing until the prepared listener
 * has run. Once prepared, playback starts and the panel gets progress zero with the item's
 * duration, and the end of an item is passed on to the panel controller.
 */
package app.study.media.player.panel;

import android.media.MediaPlayer;

import com.elnoren.study.screencast.controllerpanel.MediaPanelController;

/**
 * The floating panel's audio player on the platform's MediaPlayer: plays an address, pauses and
 * resumes, seeks, and tells the panel its progress and the end of an item.
 */
public class PlayerManager {
    private static final PlayerManager INSTANCE = new PlayerManager();

    public MediaPlayer player;
    public String currentPath;
    public boolean prepared;

    public static PlayerManager getInstance() {
        return INSTANCE;
    }

    public void play(String path) {
        // Releasing first means at most one MediaPlayer is held, and prepared goes back to false
        // for the new item.
        release();
        currentPath = path;
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            mp.start();
            MediaPanelController.getInstance().updateProgress(0, mp.getDuration());
        });
        player.setOnCompletionListener(mp -> MediaPanelController.getInstance().onPlaybackCompleted());
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Pauses a playing item, else resumes it. */
    public void togglePlay() {
        // Before preparation ends, MediaPlayer's start and pause are not valid calls, so the
        // toggle is ignored until then.
        if (player == null || !prepared) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public void seekTo(int position) {
        if (player != null && prepared) {
            player.seekTo(position);
        }
    }

    public void stop() {
        if (player != null && prepared) {
            player.stop();
        }
        prepared = false;
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }
}
