/*
 * Offers empty hooks for the player's playback, click, seek and touch events, so a caller
 * overrides only the ones it needs. onAutoComplete is the one hook overridden here, and it
 * forwards to onPlayComplete.
 */
package lib.app.video.player.listener;

import android.view.MotionEvent;

import media.player.core.event.listener.VideoCallBack;

/** Every playback event of the player, and touches on its picture. */
public class VideoAllCallBack extends VideoCallBack {
    /**
     * A touch on the player's picture, passed on without handling.
     */
    public void onTouch(MotionEvent event) {
    }

    public void onPlayStart(String url, Object... objects) {
    }

    public void onPlayStop(String url, Object... objects) {
    }

    public void onPlayComplete(String url, Object... objects) {
    }

    public void onClickStartIcon(String url, Object... objects) {
    }

    public void onClickStop(String url, Object... objects) {
    }

    public void onClickStopFullscreen(String url, Object... objects) {
    }

    public void onClickResume(String url, Object... objects) {
    }

    public void onClickResumeFullscreen(String url, Object... objects) {
    }

    /** objects: the position and whether the seek completed. */
    public void onTouchSeekFinished(String url, Object... objects) {
    }

    /**
     * Unlike onTouchSeekFinished, no meaning of objects is documented here.
     */
    public void onSeekFinished(String url, Object... objects) {
    }

    /** objects: the position before the seek. */
    public void onSeekStart(String url, Object... objects) {
    }

    public void onPlayStateChanged(String url, Object... objects) {
    }

    /**
     * Playback ending by itself is sent to onPlayComplete with the same url and objects, so a
     * subclass that overrides onPlayComplete hears it there.
     */
    @Override
    public void onAutoComplete(String url, Object... objects) {
        onPlayComplete(url, objects);
    }
}
