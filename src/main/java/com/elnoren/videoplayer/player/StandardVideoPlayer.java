/*
 * Wraps a platform VideoView in a frame with a title bar, speed and full-screen buttons and a
 * control bar, and tracks its own play state in currentState. setUp stores the address and title,
 * and startPlay loads and starts it. The VideoView's prepared, completion and error callbacks move
 * the state and are relayed to the VideoCallBack. Two self-posted runnables run on the view's
 * message queue: one hides the controls after the last touch, the other reports progress each
 * second, and cancelProgressTimer or release stops both. onCompletion goes through
 * onAutoCompletion so subclasses can replace what happens at the end.
 */
package com.elnoren.videoplayer.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.elnoren.videoplayer.R;

import lib.app.video.manager.VideoManager;
import lib.app.video.player.listener.VideoAllCallBack;
import lib.core.video.player.listener.ProgressListener;
import media.player.core.event.listener.VideoCallBack;

/**
 * A video player view on the platform's VideoView: a title bar with back and speed controls, a
 * full-screen button, and controls that hide a while after the last touch.
 */
public class StandardVideoPlayer extends FrameLayout {
    public VideoView videoView;
    public TextView titleView;
    public ImageView backButton;
    public TextView speedButton;
    public ImageView fullscreenButton;
    public View controls;
    public String url;
    public String subtitleUrl;
    /**
     * Milliseconds the controls stay after a touch before hideControls runs.
     */
    public int dismissControlTime = 2500;
    public boolean touchWidget = true;
    public VideoCallBack callBack;
    /**
     * Position in milliseconds saved by onVideoPause, or -1 when not paused; isPaused and
     * onVideoResume rely on that sentinel.
     */
    public int pausedPosition = -1;
    /** 0 not started, 1 preparing, 2 playing, 5 paused, 6 played to its end, 7 failed. */
    public int currentState = 0;
    /**
     * Milliseconds to seek to once the video is prepared; 0 means start from the beginning.
     */
    public int seekOnStart;
    public ProgressListener progressListener;

    public View submitNotice;
    public View clearRightReceiver;
    public ViewGroup initViews;

    public StandardVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardVideoPlayer(Context context, Boolean fullScreen) {
        super(context);
        init(context);
    }

    public StandardVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /** Builds the player's views; a subclass adds its own after calling this. */
    public void init(Context context) {
        inflate(context, R.layout.video_player_standard, this);
        videoView = findViewById(R.id.video_view);
        titleView = findViewById(R.id.video_title);
        backButton = findViewById(R.id.video_back);
        speedButton = findViewById(R.id.video_speed);
        fullscreenButton = findViewById(R.id.video_fullscreen);
        controls = findViewById(R.id.video_controls);
        initViews = findViewById(R.id.video_side_panel);
        // init runs inside the constructor, so an override of getBottomLandViewId executes before
        // the subclass's own field initialisers; it must return a constant, not a field.
        if (getBottomLandViewId() != 0) {
            inflate(context, getBottomLandViewId(), (ViewGroup) findViewById(R.id.video_bottom));
        }
        videoView.setOnPreparedListener(mp -> {
            currentState = 2;
            // The start seek happens once and is then cleared, so a later prepare of the same view
            // starts from the beginning.
            if (seekOnStart > 0) {
                videoView.seekTo(seekOnStart);
                seekOnStart = 0;
            }
            if (callBack != null) {
                callBack.onPrepared(url);
            }
        });
        videoView.setOnCompletionListener(mp -> onCompletion());
        videoView.setOnErrorListener((mp, what, extra) -> {
            currentState = 7;
            if (callBack != null) {
                callBack.onPlayError(url, what, extra);
            }
            // Returning true marks the error as handled, so the VideoView does not also call the
            // completion listener for it.
            return true;
        });
        setOnClickListener(v -> {
            if (touchWidget) {
                showControls();
            }
        });
        // A long press asks the page for its options on the video.
        setOnLongClickListener(v -> {
            if (callBack instanceof VideoAllCallBack) {
                ((VideoAllCallBack) callBack).onTouch(null);
            }
            // Consuming the long press keeps it from also counting as a click that would show the
            // controls.
            return true;
        });
    }

    /** The layout of the bar under the video in landscape; 0 for none. */
    public int getBottomLandViewId() {
        return 0;
    }

    /** The video played to its end. */
    public void onCompletion() {
        onAutoCompletion();
    }

    public void onAutoCompletion() {
        currentState = 6;
        hideAllWidget();
        if (callBack != null) {
            callBack.onAutoComplete(url);
        }
    }

    /** Stops the progress reports and the timer that hides the controls after the last touch. */
    public void cancelProgressTimer() {
        removeCallbacks(hideControls);
        removeCallbacks(progressTick);
    }

    /** Tells the progress listener the position every second while the video plays. */
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            // Reports only while playing, but keeps reposting itself every second even when
            // paused, until cancelProgressTimer removes it.
            if (progressListener != null && videoView.isPlaying()) {
                progressListener.onProgress(0, videoView.getCurrentPosition(), videoView.getDuration());
            }
            postDelayed(this, 1000);
        }
    };

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setSeekOnStart(int seekOnStart) {
        this.seekOnStart = seekOnStart;
    }

    public int getCurrentState() {
        return currentState;
    }

    public int getCurrentPositionWhenPlaying() {
        return videoView.getCurrentPosition();
    }

    public void pause() {
        onVideoPause();
    }

    public void resume() {
        onVideoResume();
    }

    public void hideAllWidget() {
        controls.setVisibility(GONE);
        initViews.setVisibility(GONE);
    }

    public void setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        titleView.setText(title);
    }

    public void setSubtitleUrl(String subtitleUrl) {
        this.subtitleUrl = subtitleUrl;
    }

    public void setDismissControlTime(int dismissControlTime) {
        this.dismissControlTime = dismissControlTime;
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public TextView getSpeedButton() {
        return speedButton;
    }

    public void setFullscreenButtonVisibility(int visibility) {
        fullscreenButton.setVisibility(visibility);
    }

    public void setFullscreenButtonListener(View.OnClickListener listener) {
        fullscreenButton.setOnClickListener(listener);
    }

    public void setVideoAllCallBack(VideoCallBack callBack) {
        this.callBack = callBack;
    }

    public void setIsTouchWiget(boolean touchWidget) {
        this.touchWidget = touchWidget;
    }

    private void showControls() {
        controls.setVisibility(VISIBLE);
        // Removing the pending hide first restarts the delay, so the controls stay for
        // dismissControlTime after the latest touch, not the first.
        removeCallbacks(hideControls);
        postDelayed(hideControls, dismissControlTime);
    }

    /** The controls hide after the last touch while the video plays; loading or paused, they stay. */
    private final Runnable hideControls = () -> {
        if (currentState == 2) {
            controls.setVisibility(GONE);
        }
    };

    /** Plays the address set up; an empty one is a play error, reported after this returns. */
    public void startPlay() {
        if (TextUtils.isEmpty(url)) {
            // The state is left unchanged and nothing is registered or started; the error callback
            // is looked up only when the posted runnable runs.
            final String failed = url;
            post(() -> {
                if (callBack != null) {
                    callBack.onPlayError(failed);
                }
            });
            return;
        }
        // Registration with VideoManager comes before the state moves to preparing (1); the
        // prepared listener later moves it to playing (2).
        VideoManager.register(this);
        currentState = 1;
        if (callBack instanceof VideoAllCallBack) {
            ((VideoAllCallBack) callBack).onPlayStart(url);
        }
        videoView.setVideoPath(url);
        videoView.start();
        showControls();
        // Removing any pending tick first keeps a single progress chain when startPlay is called
        // again.
        removeCallbacks(progressTick);
        postDelayed(progressTick, 1000);
    }

    public void onVideoPause() {
        // Pausing a video that is not playing records nothing, so a later resume does nothing.
        if (videoView.isPlaying()) {
            pausedPosition = videoView.getCurrentPosition();
            videoView.pause();
            currentState = 5;
        }
    }

    public void onVideoResume() {
        // Resume seeks back to the saved position, then clears it to -1, so a second resume does
        // nothing.
        if (pausedPosition >= 0) {
            videoView.seekTo(pausedPosition);
            videoView.start();
            pausedPosition = -1;
            currentState = 2;
        }
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public boolean isPaused() {
        return pausedPosition >= 0;
    }

    /** The video's length in milliseconds; -1 while it is not known. */
    public int getDuration() {
        return videoView.getDuration();
    }

    public void backFromFullscreen() {
        fullscreenButton.setVisibility(VISIBLE);
    }

    public void release() {
        // Both timers stop before playback stops, so no tick or hide runs against a stopped
        // VideoView.
        cancelProgressTimer();
        if (callBack instanceof VideoAllCallBack) {
            ((VideoAllCallBack) callBack).onPlayStop(url);
        }
        videoView.stopPlayback();
    }
}
