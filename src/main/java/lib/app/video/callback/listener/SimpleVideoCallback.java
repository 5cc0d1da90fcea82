package lib.app.video.callback.listener;

import media.player.core.event.listener.VideoCallBack;

/** A video callback that also hears the player's own resume, stop and pause controls. */
public class SimpleVideoCallback extends VideoCallBack {
    /**
     * All three do nothing here, so a subclass overrides only the controls it needs.
     */
    public void onClickResume(String url, Object... objects) {
    }

    public void onClickStop(String url, Object... objects) {
    }

    public void onClickPause(String url, Object... objects) {
    }
}
