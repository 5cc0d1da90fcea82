/*
 * Adds course features to the base player. init puts a hidden note button in the overlay
 * container. setSeekOnStart also seeks a prepared video at once, and changeClarity switches the
 * source while keeping the playback position. setClarityView and setUpperView place the clarity
 * picker and other views over the picture. Touches are reported to a listener with the current
 * position while the base player still handles them.
 */
package com.elnoren.mobile.player.course;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.videoplayer.model.ClarityItem;
import com.elnoren.videoplayer.player.ExtendVideoPlayer;

import app.core.main.video.event.OnTouchSurfaceListener;
import media.player.core.event.listener.VideoShotListener;

/**
 * The course video player: it keeps the furthest point watched, switches line and clarity in
 * place, shows the clarity picker and the in-video tests over the picture, and has a note button.
 */
public class CourseVideoPlayer extends ExtendVideoPlayer {
    /**
     * The furthest point reached; this class only stores it and returns it through the accessors.
     */
    public int lastPlayedProgressMax;
    /**
     * It is true by default, and this class only stores it.
     */
    public boolean canTraceAfter = true;
    public String remoteData;
    public TextView writeNoteButton;
    public OnTouchSurfaceListener onTouchSurfaceListener;
    public int playerWidth, playerHeight;

    public CourseVideoPlayer(Context context) {
        super(context);
    }

    public CourseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // The note button starts hidden; callers get it from getWriteNoteButton to show it.
        writeNoteButton = new TextView(context);
        writeNoteButton.setText(R.string.course_write_note);
        writeNoteButton.setVisibility(GONE);
        initViews.addView(writeNoteButton);
        initViews.setVisibility(VISIBLE);
    }

    public View getWriteNoteButton() {
        return writeNoteButton;
    }

    public int getLastPlayedProgressMax() {
        return lastPlayedProgressMax;
    }

    public void setLastPlayedProgressMax(int lastPlayedProgressMax) {
        this.lastPlayedProgressMax = lastPlayedProgressMax;
    }

    /** Whether the user may seek past the furthest point watched. */
    public void setCanTraceAfter(boolean canTraceAfter) {
        this.canTraceAfter = canTraceAfter;
    }

    public void setRemoteData(String remoteData) {
        this.remoteData = remoteData;
    }

    public void setOnTouchSurfaceListener(OnTouchSurfaceListener listener) {
        onTouchSurfaceListener = listener;
    }

    public void setPlayerSize(int width, int height) {
        playerWidth = width;
        playerHeight = height;
    }

    public long getSeekOnStart() {
        return seekOnStart;
    }

    /** Once prepared, the player goes there at once. */
    public void setSeekOnStart(long position) {
        setSeekOnStart((int) position);
        // The video view seeks now only when currentState is 2 and the position is positive;
        // otherwise only the stored start position applies. Both calls narrow the position to int.
        if (currentState == 2 && position > 0) {
            videoView.seekTo((int) position);
        }
    }

    public void onVideoResume(boolean seek) {
        onVideoResume();
    }

    public void setUpUrl(String url, boolean cacheWithPlay, String title) {
        setUp(url, cacheWithPlay, title);
    }

    public void setUpClarity(ClarityItem item, boolean cacheWithPlay, String title) {
        currentClarity = item;
        setUp(item.getUrl(), cacheWithPlay, title);
    }

    /** Plays another line or clarity from where this one is. */
    public void changeClarity(ClarityItem item) {
        // Without a URL nothing is switched, and the listener hears of the failure instead.
        if (TextUtils.isEmpty(item.getUrl())) {
            if (clarityChangeListener != null) {
                clarityChangeListener.onClarityChangeFailed(item);
            }
            return;
        }
        // The position is read before setUpClarity switches the source, then stored as the start
        // position so startPlay begins the new source there; e.g. at 65000 ms the new clarity
        // starts at 65000 ms.
        int position = getCurrentPositionWhenPlaying();
        setUpClarity(item, true, titleView.getText().toString());
        seekOnStart = position;
        startPlay();
        if (clarityChangeListener != null) {
            clarityChangeListener.onClarityChanged(item);
        }
    }

    /** The clarity name opens and closes the picker beside the picture. */
    public void setClarityView(View view) {
        getTvClarity().setOnClickListener(v -> {
            // A picker without a parent is shown in the overlay, and one already shown is removed
            // from whatever holds it, so each tap on the clarity name toggles it.
            if (view.getParent() == null) {
                initViews.addView(view);
                initViews.setVisibility(VISIBLE);
            } else {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        });
    }

    public void setUpperView(View view) {
        getUpperView().addView(view);
        getUpperView().setVisibility(VISIBLE);
    }

    public void takeScreenshot(VideoShotListener listener) {
        takeShotScreen(listener::onShot);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (onTouchSurfaceListener != null) {
            // Only down and up are reported, up with false and the current position; other actions
            // such as moves are not reported.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                onTouchSurfaceListener.onTouchDown();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                onTouchSurfaceListener.onTouchUp(false, getCurrentPositionWhenPlaying());
            }
        }
        // The base player's decision is returned, so the listener only observes touches, and
        // whether a touch is taken from the children stays the base player's choice.
        return super.onInterceptTouchEvent(event);
    }
}
