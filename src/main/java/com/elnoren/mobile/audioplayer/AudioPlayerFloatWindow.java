/*
 * Builds the audio player's floating control panel and adds it over other apps as a system overlay
 * window. setup inflates the layout, wires each button to the PlayCallbacks, the
 * OperationCallbacks or the controller, and adds the overlay. Every other instance method uses the
 * views setup creates, so setup must come first. The controller pushes state in through setTitle,
 * setProgress, updateTimer, updateInfo and the show methods, and showPlaying and showPaused pass
 * the new play state on to the PlayStateListener. AudioPlayerFloatSwitch uses the static
 * addOverlay and removeOverlay helpers too.
 */
package com.elnoren.mobile.audioplayer;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnoren.mobile.R;

import java.util.Locale;

import common.core.media.audio.OperationCallbacks;
import common.core.media.audio.PlayCallbacks;

/**
 * The audio player's floating window over the app: the item's title, its position, the timer left,
 * and the play, previous, next, playlist, timer, minimize and quit controls. The SIMPLE theme is the
 * same window that the controller keeps hidden.
 */
public class AudioPlayerFloatWindow {

    public enum Theme {
        NORMAL,
        SIMPLE
    }

    public interface PlayStateListener {
        void onPlayStateChanged(boolean running);
    }

    public final Context context;
    public final Theme theme;
    public View rootView;
    public TextView titleView;
    public TextView progressView;
    public TextView timerView;
    public TextView infoView;
    public TextView playButton;
    public PlayCallbacks playCallbacks;
    public OperationCallbacks operationCallbacks;
    public PlayStateListener playStateListener;
    /** True while the window is being swapped with the switch; no swap is animated here. */
    public boolean switching;

    public AudioPlayerFloatWindow(Context context, Theme theme) {
        this.context = context;
        this.theme = theme;
    }

    /** Adds the view over the app as an overlay window at the gravity given. */
    static void addOverlay(Context context, View view, int gravity) {
        // Android 8.0 (O) and later refuse TYPE_PHONE for app overlays and need
        // TYPE_APPLICATION_OVERLAY, while older releases use TYPE_PHONE. Both types need the
        // draw-over-other-apps permission.
        int type = Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        // FLAG_NOT_FOCUSABLE leaves key input with whatever is underneath. FLAG_NOT_TOUCH_MODAL
        // lets touches outside the wrap-content bounds pass through. TRANSLUCENT allows
        // see-through pixels.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        params.gravity = gravity;
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(view, params);
    }

    static void removeOverlay(Context context, View view) {
        // getParent is non-null only while the view is attached. A view that was never added, or
        // was already removed, is skipped, because WindowManager.removeView would throw for it.
        if (view != null && view.getParent() != null) {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(view);
        }
    }

    /**
     * The click handlers read playCallbacks and operationCallbacks when tapped, so the setters may
     * run before or after setup. Timer taps go straight to the controller passed in here.
     */
    public void setup(final AudioPlayerController controller) {
        rootView = LayoutInflater.from(context).inflate(R.layout.float_audio_player, null);
        titleView = rootView.findViewById(R.id.tv_audio_title);
        progressView = rootView.findViewById(R.id.tv_audio_progress);
        timerView = rootView.findViewById(R.id.tv_audio_timer);
        infoView = rootView.findViewById(R.id.tv_audio_info);
        playButton = rootView.findViewById(R.id.btn_audio_play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playCallbacks != null) {
                    playCallbacks.onPlay();
                }
            }
        });
        rootView.findViewById(R.id.btn_audio_previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playCallbacks != null) {
                    playCallbacks.onPrevious();
                }
            }
        });
        rootView.findViewById(R.id.btn_audio_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playCallbacks != null) {
                    playCallbacks.onNext();
                }
            }
        });
        rootView.findViewById(R.id.btn_audio_playlist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operationCallbacks != null) {
                    operationCallbacks.onShowPlaylist();
                }
            }
        });
        rootView.findViewById(R.id.btn_audio_timer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.showTimer();
            }
        });
        rootView.findViewById(R.id.btn_audio_minimize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operationCallbacks != null) {
                    operationCallbacks.onMinimize();
                }
            }
        });
        rootView.findViewById(R.id.btn_audio_quit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operationCallbacks != null) {
                    operationCallbacks.onQuit(true);
                }
            }
        });
        // Anchors the panel to the bottom edge of the screen.
        addOverlay(context, rootView, Gravity.BOTTOM);
    }

    /**
     * Does the same as setup.
     */
    public void setup2(AudioPlayerController controller) {
        setup(controller);
    }

    public Theme getTheme() {
        return theme;
    }

    public void setPlayCallbacks(PlayCallbacks playCallbacks) {
        this.playCallbacks = playCallbacks;
    }

    public void setOperationCallbacks(OperationCallbacks operationCallbacks) {
        this.operationCallbacks = operationCallbacks;
    }

    public void setPlayStateListener(PlayStateListener playStateListener) {
        this.playStateListener = playStateListener;
    }

    public void show() {
        rootView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        rootView.setVisibility(View.GONE);
    }

    public boolean isSwitching() {
        return switching;
    }

    public void destroy() {
        removeOverlay(context, rootView);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** The player's info (buffering and the like), as its code. */
    public void updateInfo(int what, int extra) {
        // Shows only the what code as plain digits; extra is not displayed.
        infoView.setText(String.valueOf(what));
    }

    /**
     * Both values are milliseconds formatted by time; for example 65000 and 3600000 show as "01:05
     * / 60:00".
     */
    public void setProgress(int progress, int duration) {
        progressView.setText(time(progress) + " / " + time(duration));
    }

    /** The time left before the player quits; none when 0 or less. */
    public void updateTimer(long leftMs) {
        // Clearing the text, rather than showing 00:00, hides the countdown once it runs out or
        // while no timer is set.
        timerView.setText(leftMs > 0 ? time(leftMs) : "");
    }

    public void showPlaying() {
        playButton.setText(R.string.audio_pause);
        if (playStateListener != null) {
            playStateListener.onPlayStateChanged(true);
        }
    }

    public void showPaused() {
        playButton.setText(R.string.audio_play);
        if (playStateListener != null) {
            playStateListener.onPlayStateChanged(false);
        }
    }

    /**
     * The button and the listener get the same result as a pause (false), and the position text is
     * then cleared.
     */
    public void showStopped() {
        showPaused();
        progressView.setText("");
    }

    /**
     * Negative input counts as 0. Minutes are not wrapped into hours, so 3725000 ms gives 3725 s
     * and shows as "62:05".
     */
    static String time(long ms) {
        long seconds = Math.max(0, ms) / 1000;
        // Locale.ROOT keeps ASCII digits whatever the device locale is.
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
