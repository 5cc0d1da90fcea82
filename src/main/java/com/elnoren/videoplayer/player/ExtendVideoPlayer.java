/*
 * Adds to the standard player a choice among a video's qualities, danmaku controls, a thumbnail
 * slot, a report panel and frame capture. setUpVideoItem is the entry point: it picks the quality,
 * hands its url to the base setUp, names it on the clarity label and tells the clarity listener.
 * Playing then goes through the base player's startPlay. The default type and the clarity listener
 * are read only inside setUpVideoItem, so they must be set before it to take effect.
 * takeShotScreen reads its frame from the same url the base player plays.
 */
package com.elnoren.videoplayer.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.util.AttributeSet;

import com.elnoren.videoplayer.R;
import com.elnoren.videoplayer.model.ClarityItem;
import com.elnoren.videoplayer.model.VideoItem;

import java.util.List;

import lib.app.video.danmaku.DanmakuListener;
import lib.app.video.dialog.WifiDialogClickListener;
import lib.app.video.player.listener.ShotScreenCallback;
import master.flame.danmaku.ui.widget.DanmakuView;
import media.player.core.event.listener.ClarityChangeListener;
import media.player.core.event.listener.LockClickListener;

/**
 * The standard player with a video's qualities: it plays the default quality (by type, else the
 * first) and tells the clarity listener which one it took.
 */
public class ExtendVideoPlayer extends StandardVideoPlayer {
    public VideoItem videoItem;
    public String defaultClarity;
    /**
     * The quality last set up, or null when the item had no address or no qualities.
     */
    public ClarityItem currentClarity;
    public ClarityChangeListener clarityChangeListener;

    public ExtendVideoPlayer(Context context) {
        super(context);
    }

    public ExtendVideoPlayer(Context context, Boolean fullScreen) {
        super(context, fullScreen);
    }

    public ExtendVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The clarity playing, named on the controls. */
    public TextView getTvClarity() {
        return findViewById(R.id.video_clarity);
    }

    public void setUp(VideoItem item, boolean cacheWithPlay, String title) {
        setUpVideoItem(item, cacheWithPlay, title);
    }

    public void setDefaultClarity(String type) {
        defaultClarity = type;
    }

    public void setClarityChangeListener(ClarityChangeListener listener) {
        clarityChangeListener = listener;
    }

    public void setUpVideoItem(VideoItem item, boolean cacheWithPlay, String title) {
        videoItem = item;
        currentClarity = null;
        // A missing address and an empty list both leave currentClarity null.
        List<ClarityItem> qualities = item.getAddress() == null ? null : item.getAddress().getCarityList();
        if (qualities != null && !qualities.isEmpty()) {
            currentClarity = qualities.get(0);
            // The loop does not stop at a match, so when several qualities share the default type
            // the last one wins; with no match the first stays. Example: types SD, HD, HD with
            // default HD pick the third; with default FHD they pick SD.
            for (ClarityItem quality : qualities) {
                if (defaultClarity != null && defaultClarity.equals(quality.getType())) {
                    currentClarity = quality;
                }
            }
        }
        // With no quality the url becomes empty, which startPlay later reports as a play error
        // instead of playing.
        setUp(currentClarity == null ? "" : currentClarity.getUrl(), cacheWithPlay, title);
        getTvClarity().setText(currentClarity == null ? null : currentClarity.getClarityString());
        // The listener hears only about a real quality, never about null.
        if (currentClarity != null && clarityChangeListener != null) {
            clarityChangeListener.onClarityChanged(currentClarity);
        }
    }

    public DanmakuListener danmakuListener;
    public LockClickListener lockClickListener;
    public WifiDialogClickListener wifiDialogClickListener;
    public boolean shotScreenEnabled;
    public boolean showCenterPlayButton;

    public DanmakuView getDanmuManager() {
        return findViewById(R.id.video_danmaku);
    }

    /** Shows the danmaku controls, and the comments themselves while they are switched on. */
    public void setDanmuState(boolean show, boolean enabled) {
        // The comment layer shows only when both flags are true, while the switch and send buttons
        // follow show alone; with show true and enabled false the buttons sit over a hidden layer.
        getDanmuManager().setVisibility(show && enabled ? VISIBLE : GONE);
        findViewById(R.id.video_danmu_switch).setVisibility(show ? VISIBLE : GONE);
        findViewById(R.id.video_danmu_send).setVisibility(show ? VISIBLE : GONE);
    }

    public void setDanmuListener(DanmakuListener listener) {
        danmakuListener = listener;
        findViewById(R.id.video_danmu_switch).setOnClickListener(v -> {
            // The danmaku view's own visibility is the on/off state, so each tap flips it and
            // reports the new value.
            boolean enable = getDanmuManager().getVisibility() != VISIBLE;
            getDanmuManager().setVisibility(enable ? VISIBLE : GONE);
            listener.onDanmuSwitch(enable);
        });
        findViewById(R.id.video_danmu_send).setOnClickListener(v -> listener.onSendClick());
    }

    /** The report panel over the picture. */
    public void onReportClick() {
        getUpperView().setVisibility(getUpperView().getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    public ViewGroup getUpperView() {
        return findViewById(R.id.video_upper);
    }

    public ViewGroup getThumbImageViewLayout() {
        return findViewById(R.id.video_thumb);
    }

    public void setThumbImageView(View view) {
        // Clearing first keeps exactly one thumbnail child however often this is called.
        getThumbImageViewLayout().removeAllViews();
        getThumbImageViewLayout().addView(view);
    }

    public View getShareButton() {
        return findViewById(R.id.video_share);
    }

    public View getLoadingView() {
        return findViewById(R.id.video_loading);
    }

    public View getShotScreenButton() {
        return findViewById(R.id.video_shot);
    }

    public void setShotscreenEnable(boolean enabled) {
        shotScreenEnabled = enabled;
    }

    public void setShowCenterPlayButton(boolean show) {
        showCenterPlayButton = show;
    }

    /** The frame at the playing position, read from the video's address. */
    public void takeShotScreen(ShotScreenCallback callback) {
        // Does nothing, and never calls back, when capture is switched off or no address has been
        // set up.
        if (!shotScreenEnabled || TextUtils.isEmpty(url)) {
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Runs on the calling thread; setDataSource and frame reading fail with runtime
        // exceptions, caught below so a failed capture simply skips the callback.
        try {
            if (url.startsWith("http")) {
                retriever.setDataSource(url, new java.util.HashMap<String, String>());
            } else {
                retriever.setDataSource(url.replace("file://", ""));
            }
            // getFrameAtTime takes microseconds and the position is in milliseconds, so 12,345 ms
            // becomes 12,345,000 µs.
            Bitmap frame = retriever.getFrameAtTime(getCurrentPositionWhenPlaying() * 1000L);
            if (frame != null) {
                callback.onShot(frame);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                // The retriever is released whatever happened, and a failing release is only
                // logged.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void startPlayLogic() {
        startPlay();
    }

    /** Started and neither finished nor failed. */
    public boolean isInPlayingState() {
        // Preparing (1), playing (2) and paused (5) count; not started (0), completed (6) and
        // failed (7) do not.
        return currentState == 1 || currentState == 2 || currentState == 5;
    }

    public void setLockClickListener(LockClickListener listener) {
        lockClickListener = listener;
    }

    public void setWifiDialogClickListener(WifiDialogClickListener listener) {
        wifiDialogClickListener = listener;
    }

    public void setSubtitle(String subtitle) {
        setSubtitleUrl(subtitle);
    }

    /** Back to the portrait page from full screen. */
    public void exitFullscreen() {
        // Only an Activity can change orientation; with another context the full-screen button is
        // still restored.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        backFromFullscreen();
    }
}
