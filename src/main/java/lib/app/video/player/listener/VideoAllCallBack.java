package lib.app.video.player.listener;

import android.view.MotionEvent;

import media.player.core.event.listener.VideoCallBack;

/** Every playback event of the player, and touches on its picture. */
public class VideoAllCallBack extends VideoCallBack {
    public void onTouch(MotionEvent event) {
    }

    public void onPlayStart(String url, Object... objects) {
    }

    public void onPlayStop(String url, Object... objects) {
    }

    public void onPlayComplete(String url, Object... objects) {
    }

    @Override
    public void onAutoComplete(String url, Object... objects) {
        onPlayComplete(url, objects);
    }
}
