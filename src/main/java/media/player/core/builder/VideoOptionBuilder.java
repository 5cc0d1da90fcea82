/*
 * Collects player options through chained setters and applies some of them to an ExtendVideoPlayer
 * in build. Several setters write the same field, so the last call wins: setCacheEnabled and
 * setCacheWithPlay; setVideoCallback, setVideoAllCallBack and setVideoCallBack; setShowBackButton
 * and setBackEnabled; setIsTouchWiget and setTouchGestureEnabled. build sets the listeners, the
 * control time and the callback first, and sets up the video item last.
 */
package media.player.core.builder;

import android.view.View;

import lib.core.video.player.listener.ProgressListener;
import lib.core.video.player.listener.ShareClickListener;

import com.elnoren.videoplayer.model.VideoItem;
import com.elnoren.videoplayer.player.ExtendVideoPlayer;

import media.player.core.event.listener.ClarityChangeListener;
import media.player.core.event.listener.LockClickListener;
import media.player.core.event.listener.VideoCallBack;

/**
 * The options of a player, applied at once by build: the video and its title, how long the
 * controls stay, and the playback callback. Rotation, full-screen animation, caching and lock
 * options are kept for the player screens that read them.
 */
public class VideoOptionBuilder {
    public VideoItem videoItem;
    public String videoTitle;
    /**
     * Stays 2500 unless setDismissControlTime changes it; build always passes it on.
     */
    public int dismissControlTime = 2500;
    public boolean rotateViewAuto;
    public boolean lockLand;
    public boolean showFullAnimation;
    /**
     * Written by both setCacheWithPlay and setCacheEnabled; build uses it only when a video item
     * is set.
     */
    public boolean cacheWithPlay;
    public boolean needLockFull;
    /**
     * The two lock listeners have different types and live in separate fields; which one is set
     * depends on the setLockClickListener overload that is called.
     */
    public LockClickListener lockClickListener;
    public VideoCallBack videoCallBack;
    public boolean backEnabled;
    public View.OnClickListener backClickListener;
    public boolean rotateWithSystem;
    public boolean touchGestureEnabled;
    public boolean seekGestureEnabled;
    public View.OnClickListener fullscreenClickListener;
    public lib.app.video.callback.listener.LockClickListener lockListener;
    public boolean showShareButton;
    public ShareClickListener shareClickListener;
    public boolean needShowWifiTip;
    public boolean looping;
    public boolean seekEnabled;
    public boolean showSpeed;
    public ProgressListener progressListener;
    public boolean showPauseCover;
    public ClarityChangeListener clarityChangeListener;

    /**
     * Every setter stores its value and returns this, so calls chain; nothing reaches a player
     * until build.
     */
    public VideoOptionBuilder setVideoItem(VideoItem videoItem) {
        this.videoItem = videoItem;
        return this;
    }

    public VideoOptionBuilder setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
        return this;
    }

    public VideoOptionBuilder setDismissControlTime(int dismissControlTime) {
        this.dismissControlTime = dismissControlTime;
        return this;
    }

    public VideoOptionBuilder setRotateViewAuto(boolean rotateViewAuto) {
        this.rotateViewAuto = rotateViewAuto;
        return this;
    }

    public VideoOptionBuilder setLockLand(boolean lockLand) {
        this.lockLand = lockLand;
        return this;
    }

    public VideoOptionBuilder setShowFullAnimation(boolean showFullAnimation) {
        this.showFullAnimation = showFullAnimation;
        return this;
    }

    public VideoOptionBuilder setCacheWithPlay(boolean cacheWithPlay) {
        this.cacheWithPlay = cacheWithPlay;
        return this;
    }

    public VideoOptionBuilder setNeedLockFull(boolean needLockFull) {
        this.needLockFull = needLockFull;
        return this;
    }

    public VideoOptionBuilder setLockClickListener(LockClickListener lockClickListener) {
        this.lockClickListener = lockClickListener;
        return this;
    }

    /**
     * A plain null argument matches both overloads and won't compile; a typed null picks this one.
     */
    public VideoOptionBuilder setLockClickListener(lib.app.video.callback.listener.LockClickListener lockListener) {
        this.lockListener = lockListener;
        return this;
    }

    public VideoOptionBuilder setBackEnabled(boolean backEnabled) {
        this.backEnabled = backEnabled;
        return this;
    }

    public VideoOptionBuilder setBackClickListener(View.OnClickListener backClickListener) {
        this.backClickListener = backClickListener;
        return this;
    }

    public VideoOptionBuilder setRotateWithSystem(boolean rotateWithSystem) {
        this.rotateWithSystem = rotateWithSystem;
        return this;
    }

    public VideoOptionBuilder setTouchGestureEnabled(boolean touchGestureEnabled) {
        this.touchGestureEnabled = touchGestureEnabled;
        return this;
    }

    public VideoOptionBuilder setSeekGestureEnabled(boolean seekGestureEnabled) {
        this.seekGestureEnabled = seekGestureEnabled;
        return this;
    }

    /**
     * Writes cacheWithPlay, the same field that setCacheWithPlay writes.
     */
    public VideoOptionBuilder setCacheEnabled(boolean cacheEnabled) {
        this.cacheWithPlay = cacheEnabled;
        return this;
    }

    public VideoOptionBuilder setFullscreenClickListener(View.OnClickListener fullscreenClickListener) {
        this.fullscreenClickListener = fullscreenClickListener;
        return this;
    }

    public VideoOptionBuilder setVideoCallBack(VideoCallBack videoCallBack) {
        this.videoCallBack = videoCallBack;
        return this;
    }

    /**
     * Another name for setVideoCallBack, as is setVideoAllCallBack.
     */
    public VideoOptionBuilder setVideoCallback(VideoCallBack videoCallBack) {
        return setVideoCallBack(videoCallBack);
    }

    /**
     * Sets the same backEnabled flag that build uses to show the back button.
     */
    public VideoOptionBuilder setShowBackButton(boolean showBackButton) {
        return setBackEnabled(showBackButton);
    }

    public VideoOptionBuilder setShowShareButton(boolean showShareButton) {
        this.showShareButton = showShareButton;
        return this;
    }

    public VideoOptionBuilder setShareClickListener(ShareClickListener shareClickListener) {
        this.shareClickListener = shareClickListener;
        return this;
    }

    public VideoOptionBuilder setNeedShowWifiTip(boolean needShowWifiTip) {
        this.needShowWifiTip = needShowWifiTip;
        return this;
    }

    public VideoOptionBuilder setLooping(boolean looping) {
        this.looping = looping;
        return this;
    }

    public VideoOptionBuilder setSeekEnabled(boolean seekEnabled) {
        this.seekEnabled = seekEnabled;
        return this;
    }

    public VideoOptionBuilder setShowSpeed(boolean showSpeed) {
        this.showSpeed = showSpeed;
        return this;
    }

    public VideoOptionBuilder setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    /**
     * Sets touchGestureEnabled, which build passes on to the player's setIsTouchWiget.
     */
    public VideoOptionBuilder setIsTouchWiget(boolean touchWidget) {
        return setTouchGestureEnabled(touchWidget);
    }

    public VideoOptionBuilder setShowPauseCover(boolean showPauseCover) {
        this.showPauseCover = showPauseCover;
        return this;
    }

    public VideoOptionBuilder setVideoAllCallBack(VideoCallBack videoCallBack) {
        return setVideoCallBack(videoCallBack);
    }

    public VideoOptionBuilder setClarityChangeListener(ClarityChangeListener clarityChangeListener) {
        this.clarityChangeListener = clarityChangeListener;
        return this;
    }

    /**
     * The player must be non-null. Flags that are false leave the player as it was, so build never
     * hides a button or turns touch off.
     */
    public void build(ExtendVideoPlayer player) {
        // Both listeners are passed even when null.
        player.setProgressListener(progressListener);
        player.setClarityChangeListener(clarityChangeListener);
        if (showSpeed) {
            player.getSpeedButton().setVisibility(View.VISIBLE);
        }
        player.setDismissControlTime(dismissControlTime);
        // Also passed even when null.
        player.setVideoAllCallBack(videoCallBack);
        // The back button is shown and given backClickListener, which may be null.
        if (backEnabled) {
            player.getBackButton().setVisibility(View.VISIBLE);
            player.getBackButton().setOnClickListener(backClickListener);
        }
        // The fullscreen button shows only when a listener is given; unlike back, it has no
        // separate flag.
        if (fullscreenClickListener != null) {
            player.setFullscreenButtonVisibility(View.VISIBLE);
            player.setFullscreenButtonListener(fullscreenClickListener);
        }
        // Called only when enabled, so touchGestureEnabled set to false leaves the player's own
        // setting.
        if (touchGestureEnabled) {
            player.setIsTouchWiget(true);
        }
        // Set up last, after the listeners and callback are in place. With no item this step is
        // skipped, and cacheWithPlay and videoTitle are not passed.
        if (videoItem != null) {
            player.setUpVideoItem(videoItem, cacheWithPlay, videoTitle);
        }
    }
}
