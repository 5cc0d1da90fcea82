package com.elnoren.videoplayer.player;

import android.content.Context;
import android.widget.TextView;
import android.util.AttributeSet;

import com.elnoren.videoplayer.R;
import com.elnoren.videoplayer.model.ClarityItem;
import com.elnoren.videoplayer.model.VideoItem;

import java.util.List;

import media.player.core.event.listener.ClarityChangeListener;

/**
 * The standard player with a video's qualities: it plays the default quality (by type, else the
 * first) and tells the clarity listener which one it took.
 */
public class ExtendVideoPlayer extends StandardVideoPlayer {
    public VideoItem videoItem;
    public String defaultClarity;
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
        List<ClarityItem> qualities = item.getAddress() == null ? null : item.getAddress().getCarityList();
        if (qualities != null && !qualities.isEmpty()) {
            currentClarity = qualities.get(0);
            for (ClarityItem quality : qualities) {
                if (defaultClarity != null && defaultClarity.equals(quality.getType())) {
                    currentClarity = quality;
                }
            }
        }
        setUp(currentClarity == null ? "" : currentClarity.getUrl(), cacheWithPlay, title);
        getTvClarity().setText(currentClarity == null ? null : currentClarity.getClarityString());
        if (currentClarity != null && clarityChangeListener != null) {
            clarityChangeListener.onClarityChanged(currentClarity);
        }
    }
}
