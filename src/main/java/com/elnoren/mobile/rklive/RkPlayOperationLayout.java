/*
 * Inflates the live control bar into this RelativeLayout and forwards each button to one
 * OperationListener. Toggle buttons flip their public flag first and then report the new value, so
 * the listener sees the state after the click; plain buttons only report. setPlaying and
 * setSmallWindowShown update the button's look together with the flag, while the comment, collect
 * and praise flags have no setter here. Setters and show methods return this for chaining.
 */
package com.elnoren.mobile.rklive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * The live room's controls: back and title, play/pause, and the switches the room offers
 * (comments, collect, praise, the small window), share and full screen.
 */
public class RkPlayOperationLayout extends RelativeLayout {
    public interface OperationListener {
        void onBack();

        void onFullScreen();

        void onShare();

        void onPlayToggle(boolean allow);

        void onCommentToggle(boolean able);

        void onCollectToggle(boolean collected);

        void onPraiseToggle(boolean praised);

        void onSmallWindowToggle(boolean exchanged);
    }

    public OperationListener listener;
    /**
     * Starts true, so the first click on the play button sets it false, shows the play label and
     * reports onPlayToggle(false).
     */
    public boolean playing = true;
    public boolean commentOn = true;
    public boolean collected;
    public boolean praised;
    public boolean smallWindowShown;

    public RkPlayOperationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inflated layout must contain rk_back, rk_fullscreen, rk_share, rk_play, rk_comment,
        // rk_collect, rk_praise, rk_small_window and rk_title, because the code below and the
        // setters look each one up by id.
        inflate(context, R.layout.view_rk_play_operation, this);
        findViewById(R.id.rk_back).setOnClickListener(v -> {
            if (listener != null) {
                listener.onBack();
            }
        });
        findViewById(R.id.rk_fullscreen).setOnClickListener(v -> {
            if (listener != null) {
                listener.onFullScreen();
            }
        });
        findViewById(R.id.rk_share).setOnClickListener(v -> {
            if (listener != null) {
                listener.onShare();
            }
        });
        findViewById(R.id.rk_play).setOnClickListener(v -> {
            // setPlaying updates the flag and the label before the listener runs, so a listener
            // reading playing sees the new value.
            setPlaying(!playing);
            if (listener != null) {
                listener.onPlayToggle(playing);
            }
        });
        findViewById(R.id.rk_comment).setOnClickListener(v -> {
            // commentOn starts true, so the first click turns comments off and reports false.
            commentOn = !commentOn;
            if (listener != null) {
                listener.onCommentToggle(commentOn);
            }
        });
        findViewById(R.id.rk_collect).setOnClickListener(v -> {
            collected = !collected;
            if (listener != null) {
                listener.onCollectToggle(collected);
            }
        });
        findViewById(R.id.rk_praise).setOnClickListener(v -> {
            praised = !praised;
            if (listener != null) {
                listener.onPraiseToggle(praised);
            }
        });
        findViewById(R.id.rk_small_window).setOnClickListener(v -> {
            // The button's selected state mirrors smallWindowShown, so a selector drawable can
            // show the switch as on or off.
            setSmallWindowShown(!smallWindowShown);
            if (listener != null) {
                listener.onSmallWindowToggle(smallWindowShown);
            }
        });
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    public RkPlayOperationLayout setTitle(String title) {
        ((TextView) findViewById(R.id.rk_title)).setText(title);
        return this;
    }

    public RkPlayOperationLayout setPlaying(boolean playing) {
        this.playing = playing;
        ((TextView) findViewById(R.id.rk_play)).setText(playing ? R.string.rk_pause : R.string.rk_play);
        return this;
    }

    public RkPlayOperationLayout setSmallWindowShown(boolean shown) {
        smallWindowShown = shown;
        findViewById(R.id.rk_small_window).setSelected(shown);
        return this;
    }

    /**
     * Uses GONE rather than INVISIBLE, so hidden buttons give up their space in the
     * RelativeLayout.
     */
    private RkPlayOperationLayout show(int id, boolean visible) {
        findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public RkPlayOperationLayout showShareButton(boolean visible) {
        return show(R.id.rk_share, visible);
    }

    public RkPlayOperationLayout showSmallWindowButton(boolean visible) {
        return show(R.id.rk_small_window, visible);
    }

    public RkPlayOperationLayout showCommentButton(boolean visible) {
        return show(R.id.rk_comment, visible);
    }

    public RkPlayOperationLayout showCollectButton(boolean visible) {
        return show(R.id.rk_collect, visible);
    }

    public RkPlayOperationLayout showPraiseButton(boolean visible) {
        return show(R.id.rk_praise, visible);
    }

    public RkPlayOperationLayout showFullScreenButton(boolean visible) {
        return show(R.id.rk_fullscreen, visible);
    }
}
