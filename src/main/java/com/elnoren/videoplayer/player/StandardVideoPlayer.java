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
    public int dismissControlTime = 2500;
    public boolean touchWidget = true;
    public VideoCallBack callBack;
    public int pausedPosition = -1;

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
        if (getBottomLandViewId() != 0) {
            inflate(context, getBottomLandViewId(), (ViewGroup) findViewById(R.id.video_bottom));
        }
        videoView.setOnPreparedListener(mp -> {
            if (callBack != null) {
                callBack.onPrepared(url);
            }
        });
        videoView.setOnCompletionListener(mp -> onCompletion());
        videoView.setOnErrorListener((mp, what, extra) -> {
            if (callBack != null) {
                callBack.onPlayError(url, what, extra);
            }
            return true;
        });
        setOnClickListener(v -> {
            if (touchWidget) {
                showControls();
            }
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
        hideAllWidget();
        if (callBack != null) {
            callBack.onAutoComplete(url);
        }
    }

    /** Stops the timer that hides the controls after the last touch. */
    public void cancelProgressTimer() {
        removeCallbacks(hideControls);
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
        removeCallbacks(hideControls);
        postDelayed(hideControls, dismissControlTime);
    }

    private final Runnable hideControls = () -> controls.setVisibility(GONE);

    /** Plays the address set up; an empty one is a play error, reported after this returns. */
    public void startPlay() {
        if (TextUtils.isEmpty(url)) {
            final String failed = url;
            post(() -> {
                if (callBack != null) {
                    callBack.onPlayError(failed);
                }
            });
            return;
        }
        VideoManager.register(this);
        videoView.setVideoPath(url);
        videoView.start();
        showControls();
    }

    public void onVideoPause() {
        if (videoView.isPlaying()) {
            pausedPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    public void onVideoResume() {
        if (pausedPosition >= 0) {
            videoView.seekTo(pausedPosition);
            videoView.start();
            pausedPosition = -1;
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
        removeCallbacks(hideControls);
        videoView.stopPlayback();
    }
}
