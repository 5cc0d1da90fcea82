/*
 * Plays audio in a service that is both started and bound. play sends an Audio in an Intent, and
 * onStartCommand passes it to playAudio, which replaces any current MediaPlayer and prepares the
 * item's address asynchronously. Once prepared, the player seeks if asked and starts through
 * resume. From then on, progressTicker reports the position to the PlayerListener once a second
 * while playing. The controller binds through LocalBinder to set the listeners and to call resume,
 * stopPlayback, seekTo and shutdown directly; the prepared flag guards every call that needs a
 * ready player.
 */
package com.elnoren.mobile.audioplayer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import common.core.media.audio.PlayerErrorListener;
import common.core.media.audio.PlayerListener;

/**
 * Plays the audio player's items with the platform's MediaPlayer and reports to the controller
 * (bound through LocalBinder): start, pause, stop, completion, infos, errors and the position every
 * second.
 */
public class AudioPlayerService extends Service {
    public static final String EXTRA_AUDIO = "audio";
    public static final String EXTRA_POSITION = "position";

    public class LocalBinder extends Binder {
        public AudioPlayerService getService() {
            return AudioPlayerService.this;
        }
    }

    public final IBinder binder = new LocalBinder();
    /**
     * Runs on the main looper, the same thread where onStartCommand creates the MediaPlayer and
     * where its callbacks arrive.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public MediaPlayer mediaPlayer;
    public boolean prepared;
    public PlayerListener playerListener;
    public PlayerErrorListener errorListener;

    /**
     * Reschedules itself only while playback is still running, so the chain ends by itself after a
     * pause, an error or completion. Callers remove pending runs before posting so that only one
     * chain exists.
     */
    public final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
                if (playerListener != null) {
                    playerListener.onProgress(true, mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                }
                handler.postDelayed(this, 1000);
            }
        }
    };

    /** Plays the item from the position (ms; none when 0 or less). */
    public static void play(Context context, Audio audio, int position) {
        // startService reaches onStartCommand even when the service is already running, so each
        // call restarts playback with the new item.
        Intent intent = new Intent(context, AudioPlayerService.class);
        intent.putExtra(EXTRA_AUDIO, audio);
        intent.putExtra(EXTRA_POSITION, position);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(EXTRA_AUDIO)) {
            Audio audio = intent.getParcelableExtra(EXTRA_AUDIO);
            // A missing position reads as -1, which playAudio treats like 0: playback starts from
            // the beginning.
            playAudio(audio, intent.getIntExtra(EXTRA_POSITION, -1));
        }
        // If the process is killed, the system does not recreate the service to resume playback.
        return START_NOT_STICKY;
    }

    public void setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    public void setErrorListener(PlayerErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    private void playAudio(Audio audio, final int position) {
        // Releases the previous player and cancels its ticks first, so at most one MediaPlayer
        // exists at a time.
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                // Seeking before start makes playback begin at the saved spot; for example, 90000
                // resumes at 01:30.
                if (position > 0) {
                    mp.seekTo(position);
                }
                resume();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Stops the ticker before reporting, so no further progress arrives after
                // onCompletion.
                handler.removeCallbacks(progressTicker);
                if (playerListener != null) {
                    playerListener.onCompletion();
                }
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (playerListener != null) {
                    playerListener.onInfo(what, extra);
                }
                // Returning false leaves the platform's default handling of the info event in
                // place.
                return false;
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // After an error the player can't be used, so prepared drops to false and resume,
                // seekTo and getCurrentPosition do nothing. If there is no listener, or it returns
                // false, MediaPlayer then calls onCompletion.
                prepared = false;
                return errorListener != null && errorListener.onMediaPlayerError(what, extra);
            }
        });
        try {
            mediaPlayer.setDataSource(audio.getData());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            if (errorListener != null) {
                errorListener.onError(e);
            }
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void resume() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
            if (playerListener != null) {
                playerListener.onStart();
            }
            // Removing before posting keeps a single ticker chain even if resume runs twice; the
            // first tick fires right away.
            handler.removeCallbacks(progressTicker);
            handler.post(progressTicker);
        }
    }

    public int getCurrentPosition() {
        // Returns 0 before the player is ready, after an error and after release.
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public void seekTo(int position) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(position);
        }
    }

    /** Pauses an item that is playing (it can resume); else playback counts as stopped. */
    public void stopPlayback() {
        // Ticks stop in both branches. A prepared item that is playing is paused and reports
        // onPause; anything else reports onStop without touching the player.
        handler.removeCallbacks(progressTicker);
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (playerListener != null) {
                playerListener.onPause();
            }
        } else if (playerListener != null) {
            playerListener.onStop();
        }
    }

    /** Ends the item: the player is released and playback stops. */
    public void shutdown() {
        // Unlike stopPlayback, the item can't resume afterwards; a new play call is needed.
        releasePlayer();
        if (playerListener != null) {
            playerListener.onStop();
        }
    }

    private void releasePlayer() {
        handler.removeCallbacks(progressTicker);
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        // Frees the native player when the system destroys the service.
        releasePlayer();
        super.onDestroy();
    }
}
