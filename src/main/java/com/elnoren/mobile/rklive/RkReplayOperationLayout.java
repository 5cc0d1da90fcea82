/*
 * Inflates the replay control bar and turns its clicks and seek bar into OnOperationListener
 * calls. It keeps the state the bar shows: playing, locked, duration, and speedIndex into SPEEDS.
 * The page feeds position and duration in through setProgress and setDuration, and the bar's max
 * and time text follow them. A seek is reported only when the user lets go of the bar. Setters
 * return this so they can be chained.
 */
package com.elnoren.mobile.rklive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elnoren.mobile.R;

import app.mobile.study.rk.TimeFormatter2;

/**
 * The replay's controls: back and title, play/pause, the position bar with its time, the seek
 * text shown while seeking, speed and full screen.
 */
public class RkReplayOperationLayout extends RelativeLayout {
    public interface OnOperationListener {
        void onBack();

        void onPlayPause(boolean play);

        void onSeekTo(long position);

        void onFullScreenClick();

        void onSeekDelta(float delta);

        void onSpeedChanged(float speed);

        void onLockChanged(boolean locked);

        void onControlsShown(boolean shown);

        void onSettingsShown(boolean shown);
    }

    /**
     * The speed button cycles through these in order. speedIndex starts at 0, which is 1x, so a
     * fresh layout plays at normal speed.
     */
    public static final float[] SPEEDS = {1f, 1.25f, 1.5f, 2f};
    public OnOperationListener listener;
    public TextView titleView;
    public TextView playView;
    public TextView timeView;
    public TextView seekTextView;
    public TextView speedView;
    public SeekBar progressBar;
    /**
     * Starts false, so the first play click sets it true and reports onPlayPause(true).
     */
    public boolean playing;
    public boolean locked;
    public long duration;
    public int speedIndex;

    public RkReplayOperationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_rk_replay_operation, this);
        titleView = findViewById(R.id.rk_title);
        playView = findViewById(R.id.rk_play);
        timeView = findViewById(R.id.rk_time);
        seekTextView = findViewById(R.id.rk_seek_text);
        speedView = findViewById(R.id.rk_speed);
        progressBar = findViewById(R.id.rk_progress);
        findViewById(R.id.rk_back).setOnClickListener(v -> {
            if (listener != null) {
                listener.onBack();
            }
        });
        playView.setOnClickListener(v -> {
            setPlaying(!playing);
            if (listener != null) {
                listener.onPlayPause(playing);
            }
        });
        findViewById(R.id.rk_fullscreen).setOnClickListener(v -> {
            if (listener != null) {
                listener.onFullScreenClick();
            }
        });
        findViewById(R.id.rk_lock).setOnClickListener(v -> {
            // The flag flips before the listener is told, so onLockChanged receives the new state.
            locked = !locked;
            if (listener != null) {
                listener.onLockChanged(locked);
            }
        });
        speedView.setOnClickListener(v -> {
            // The modulo wraps the cycle: after 2x (index 3) the next click returns to index 0,
            // which is 1x. The label is the float followed by "x", for example "1.25x" or "1.0x".
            speedIndex = (speedIndex + 1) % SPEEDS.length;
            speedView.setText(SPEEDS[speedIndex] + "x");
            if (listener != null) {
                listener.onSpeedChanged(SPEEDS[speedIndex]);
            }
        });
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Only the release reports a seek, so dragging the thumb does not send a stream of
            // seeks. The progress is in the same unit as the values passed to setProgress and
            // setDuration.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onSeekTo(seekBar.getProgress());
                }
            }
        });
    }

    public void setOnOperationListener(OnOperationListener listener) {
        this.listener = listener;
    }

    public RkReplayOperationLayout setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public RkReplayOperationLayout setBackVisible(boolean visible) {
        findViewById(R.id.rk_back).setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public RkReplayOperationLayout setFullScreenVisible(boolean visible) {
        findViewById(R.id.rk_fullscreen).setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public RkReplayOperationLayout setLockVisible(boolean visible) {
        findViewById(R.id.rk_lock).setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /** Whether the page offers switching the video and the document (kept for the page). */
    public boolean switchVisible;

    public RkReplayOperationLayout setSwitchVisible(boolean visible) {
        switchVisible = visible;
        return this;
    }

    public RkReplayOperationLayout setControlsVisible(boolean visible) {
        // Only rk_controls is shown or hidden. The listener is told either way, even when the
        // visibility did not change.
        findViewById(R.id.rk_controls).setVisibility(visible ? VISIBLE : GONE);
        if (listener != null) {
            listener.onControlsShown(visible);
        }
        return this;
    }

    public RkReplayOperationLayout setPlaying(boolean playing) {
        this.playing = playing;
        playView.setText(playing ? R.string.rk_pause : R.string.rk_play);
        return this;
    }

    public RkReplayOperationLayout setProgress(long position) {
        // The position is cast to int because SeekBar holds its progress as an int.
        progressBar.setProgress((int) position);
        timeView.setText(TimeFormatter2.format(position) + "/" + TimeFormatter2.format(duration));
        return this;
    }

    public RkReplayOperationLayout setDuration(long duration) {
        this.duration = duration;
        // The bar's max becomes the duration, so progress and duration must use the same unit. The
        // time text keeps the current progress, so a progress of 0 shows the formatted zero time
        // over the new duration.
        progressBar.setMax((int) duration);
        timeView.setText(TimeFormatter2.format(progressBar.getProgress()) + "/" + TimeFormatter2.format(duration));
        return this;
    }

    /** The position being sought to, shown in the middle while seeking. */
    public RkReplayOperationLayout setSeekText(String text) {
        seekTextView.setText(text);
        // The seek text is made visible here, and no method of this class hides it again.
        seekTextView.setVisibility(View.VISIBLE);
        return this;
    }
}
