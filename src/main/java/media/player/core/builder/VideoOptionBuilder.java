package media.player.core.builder;

import com.elnoren.videoplayer.model.VideoItem;
import com.elnoren.videoplayer.player.ExtendVideoPlayer;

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
    public int dismissControlTime = 2500;
    public boolean rotateViewAuto;
    public boolean lockLand;
    public boolean showFullAnimation;
    public boolean cacheWithPlay;
    public boolean needLockFull;
    public LockClickListener lockClickListener;
    public VideoCallBack videoCallBack;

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

    public VideoOptionBuilder setVideoCallBack(VideoCallBack videoCallBack) {
        this.videoCallBack = videoCallBack;
        return this;
    }

    public void build(ExtendVideoPlayer player) {
        player.setDismissControlTime(dismissControlTime);
        player.setVideoAllCallBack(videoCallBack);
        if (videoItem != null) {
            player.setUpVideoItem(videoItem, cacheWithPlay, videoTitle);
        }
    }
}
