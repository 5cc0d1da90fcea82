package app.mobile.study.player;

import com.ksyun.media.player.IMediaPlayer;

/** Told of the live player's events. */
public interface MediaPlayerListener {
    /**
     * PlayerManager has already marked itself prepared when this is called.
     */
    void onPrepared();

    void onBufferingStart();

    void onBufferingEnd();

    /** A source is being opened (the live room's player says so). */
    default void onLoadingStart() {
    }

    void onRenderingStart();

    /** The stream is being opened again after it broke (the replay's player says so). */
    default void onReconnect() {
    }

    void onVideoSizeChanged(IMediaPlayer player, int width, int height, int sarNum, int sarDen);

    void onCompletion();

    /**
     * By the time this is called, isPrepared() is false and needsReset() is true.
     */
    void onError(int what, int extra);
}
