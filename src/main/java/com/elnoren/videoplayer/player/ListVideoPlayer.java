/*
 * Keeps its own copy of a video list and an index into it. setPlayingPosition sets up the item at
 * that index through setUpVideoItem, and onAutoCompletion advances the index when a video ends, so
 * the list plays in order without the page stepping in. Setting a list or a position prepares a
 * video but does not start it; only the automatic advance calls startPlay.
 */
package com.elnoren.videoplayer.player;

import android.content.Context;
import android.util.AttributeSet;

import com.elnoren.videoplayer.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

import lib.app.video.dialog.WifiDialogListener;
import lib.app.video.widget.tab.RightTabListener;

/**
 * The extended player over a list of videos: it plays the one at the playing position and, at
 * the end of a video, the next one, telling the side-list listener which it took.
 */
public class ListVideoPlayer extends ExtendVideoPlayer {
    public final List<VideoItem> videoList = new ArrayList<>();
    public int playingPosition;
    public String subtitle;
    public boolean collectionVisible = true;
    public RightTabListener rightTabListener;
    public WifiDialogListener wifiDialogListener;

    public ListVideoPlayer(Context context) {
        super(context);
    }

    public ListVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoList(List<VideoItem> list, boolean cacheWithPlay) {
        videoList.clear();
        // The items are copied into this player's own list, so later changes to the caller's list
        // do not change what plays.
        videoList.addAll(list);
        setPlayingPosition(0);
    }

    public void setPlayingPosition(int position) {
        // Out-of-range positions are ignored, including 0 on an empty list, which leaves the video
        // set up before in place.
        if (position < 0 || position >= videoList.size()) {
            return;
        }
        playingPosition = position;
        VideoItem item = videoList.get(position);
        setUpVideoItem(item, false, item.getName());
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setCollectionButtonVisibility(boolean visible) {
        collectionVisible = visible;
    }

    public void setRightTabListener(RightTabListener listener) {
        rightTabListener = listener;
    }

    public void setWifiDialogClickListener(WifiDialogListener listener) {
        wifiDialogListener = listener;
    }

    @Override
    public void onAutoCompletion() {
        // Example: with three videos, ending index 1 moves to 2 and plays it; ending index 2 fails
        // 3 < 3 and falls through to the base completion.
        if (playingPosition + 1 < videoList.size()) {
            setPlayingPosition(playingPosition + 1);
            if (rightTabListener != null) {
                // Called after the move, so the listener gets the new item and its index.
                rightTabListener.onTabItemClick(videoList.get(playingPosition), playingPosition);
            }
            startPlay();
            return;
        }
        super.onAutoCompletion();
    }
}
