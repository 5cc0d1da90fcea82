package app.mobile.study.player;

import com.ksyun.media.player.IMediaPlayer;

/** Told of the live player's events. */
public interface MediaPlayerListener {
    void onPrepared();

    void onBufferingStart();

    void onBufferingEnd();

    void onRenderingStart();

    void onReconnect();

    void onVideoSizeChanged(IMediaPlayer player, int width, int height, int sarNum, int sarDen);

    void onCompletion();

    void onError(int what, int extra);
}
