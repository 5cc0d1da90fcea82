package com.selnevio.playerUtils;

import android.media.MediaPlayer;
import java.io.IOException;

/**
 * Plays a note's recording: prepared from a file or address, then played, paused, moved 10
 * seconds forward or back, or to a place (milliseconds).
 */
public class PlayerUtils {
    public enum Status {
        IDLE, PREPARED, PLAYING, PAUSED, COMPLETED
    }

    private static final int STEP = 10000;
    private final MediaPlayer player = new MediaPlayer();
    private Status status = Status.IDLE;

    public PlayerUtils() {
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                status = Status.COMPLETED;
            }
        });
    }

    public void prepare(String source) throws IOException {
        player.reset();
        status = Status.IDLE;
        player.setDataSource(source);
        player.prepare();
        status = Status.PREPARED;
    }

    /** Starts or goes on playing; false while nothing is prepared. */
    public boolean play() {
        if (status == Status.IDLE) {
            return false;
        }
        player.start();
        status = Status.PLAYING;
        return true;
    }

    public void pause() {
        if (status == Status.PLAYING) {
            player.pause();
            status = Status.PAUSED;
        }
    }

    public void forward() {
        seekTo(player.getCurrentPosition() + STEP);
    }

    public void backward() {
        seekTo(player.getCurrentPosition() - STEP);
    }

    public void seekTo(int millis) {
        if (status != Status.IDLE) {
            player.seekTo(Math.max(0, Math.min(millis, player.getDuration())));
        }
    }

    public Status getStatus() {
        return status;
    }

    /** The recording's length in milliseconds; 0 while nothing is prepared. */
    public int getDuration() {
        return status == Status.IDLE ? 0 : player.getDuration();
    }

    public int getCurrentPosition() {
        return status == Status.IDLE ? 0 : player.getCurrentPosition();
    }

    public void release() {
        player.release();
        status = Status.IDLE;
    }
}
