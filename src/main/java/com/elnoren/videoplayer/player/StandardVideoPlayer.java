package com.elnoren.videoplayer.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.elnoren.videoplayer.R;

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

    public StandardVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.video_player_standard, this);
        videoView = findViewById(R.id.video_view);
        titleView = findViewById(R.id.video_title);
        backButton = findViewById(R.id.video_back);
        speedButton = findViewById(R.id.video_speed);
        fullscreenButton = findViewById(R.id.video_fullscreen);
        controls = findViewById(R.id.video_controls);
        videoView.setOnPreparedListener(mp -> {
            if (callBack != null) {
                callBack.onPrepared(url);
            }
        });
        videoView.setOnCompletionListener(mp -> {
            if (callBack != null) {
                callBack.onAutoComplete(url);
            }
        });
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

    /** Plays the address set up; an empty one is a play error. */
    public void startPlay() {
        if (TextUtils.isEmpty(url)) {
            if (callBack != null) {
                callBack.onPlayError(url);
            }
            return;
        }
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

    public void backFromFullscreen() {
        fullscreenButton.setVisibility(VISIBLE);
    }

    public void release() {
        removeCallbacks(hideControls);
        videoView.stopPlayback();
    }
}
