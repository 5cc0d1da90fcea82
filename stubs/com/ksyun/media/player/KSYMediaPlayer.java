/*
 * The prepared flag and pendingSeek change only inside the wrapper that setOnPreparedListener
 * installs, so without that call seeks stay pending and duration and position read 0.
 */
package com.ksyun.media.player;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Stand-in for the KSY player SDK's KSYMediaPlayer (a native streaming player, not served here):
 * the platform's MediaPlayer plays the source; buffer and timeout settings are kept but not used,
 * and a reload sets the source again and prepares it.
 */
public class KSYMediaPlayer implements IMediaPlayer {
    public enum KSYReloadMode {
        KSY_RELOAD_MODE_FAST, KSY_RELOAD_MODE_ACCURATE
    }

    private final MediaPlayer player = new MediaPlayer();
    private String dataSource;
    private float bufferTimeMax;
    private int prepareTimeout;
    private int readTimeout;

    KSYMediaPlayer() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public KSYMediaPlayer build() {
            return new KSYMediaPlayer();
        }
    }

    public void setOnPreparedListener(final OnPreparedListener l) {
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (pendingSeek > 0) {
                player.seekTo((int) pendingSeek);
            }
            pendingSeek = -1;
            if (l != null) {
                l.onPrepared(this);
            }
        });
    }

    public void setOnCompletionListener(final OnCompletionListener l) {
        player.setOnCompletionListener(l == null ? null : mp -> l.onCompletion(this));
    }

    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener l) {
        player.setOnBufferingUpdateListener(l == null ? null : (mp, p) -> l.onBufferingUpdate(this, p));
    }

    public void setOnSeekCompleteListener(final OnSeekCompleteListener l) {
        player.setOnSeekCompleteListener(l == null ? null : mp -> l.onSeekComplete(this));
    }

    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener l) {
        // The sample aspect ratio is always passed as 1/1 here, while the SDK reports the stream's
        // own ratio.
        player.setOnVideoSizeChangedListener(l == null ? null : (mp, w, h) -> l.onVideoSizeChanged(this, w, h, 1, 1));
    }

    public void setOnErrorListener(final OnErrorListener l) {
        player.setOnErrorListener(l == null ? null : (mp, what, extra) -> l.onError(this, what, extra));
    }

    public void setOnInfoListener(final OnInfoListener l) {
        player.setOnInfoListener(l == null ? null : (mp, what, extra) -> l.onInfo(this, what, extra));
    }

    public void setDisplay(android.view.SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        player.setScreenOnWhilePlaying(screenOn);
    }

    public void setBufferTimeMax(float seconds) {
        bufferTimeMax = seconds;
    }

    public void setTimeout(int prepareTimeout, int readTimeout) {
        this.prepareTimeout = prepareTimeout;
        this.readTimeout = readTimeout;
    }

    public void setVideoScalingMode(int mode) {
        player.setVideoScalingMode(mode);
    }

    public void setDataSource(String path) throws IOException {
        dataSource = path;
        player.setDataSource(path);
    }

    public String getDataSource() {
        return dataSource;
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    /**
     * flushBuffer and mode are ignored; the source is reset and prepared anew rather than switched
     * in place as the SDK does.
     */
    public void reload(String path, boolean flushBuffer, KSYReloadMode mode) {
        try {
            player.reset();
            setDataSource(path);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.stop();
    }

    public void reset() {
        dataSource = null;
        prepared = false;
        player.reset();
    }

    public void release() {
        player.release();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    public void setSurface(android.view.Surface surface) {
        player.setSurface(surface);
    }

    public void setDataSource(Context context, android.net.Uri uri) throws IOException {
        dataSource = uri.toString();
        player.setDataSource(context, uri);
    }

    /** Back to the idle state, keeping the source for a new setDataSource. */
    public void softReset() {
        prepared = false;
        player.reset();
    }

    /**
     * The speed is only stored and playback rate stays unchanged, unlike the SDK.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float speed = 1f;

    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    /** Before the source is prepared the position is kept, and taken once it is. */
    public void seekTo(long position) {
        if (prepared) {
            player.seekTo((int) position);
        } else {
            pendingSeek = position;
        }
    }

    private long pendingSeek = -1;

    /** 0 until the source is prepared, as the player knows no length before. */
    public long getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    private boolean prepared;
}
