/*
 * Extends ExtendVideoPlayer with a collection button that shows a supplied right-menu view and a
 * next button, and sends end-of-video handling through a PlayerListener set by the host screen. On
 * auto completion the listener may start the next entry, and default handling runs only when it
 * does not. onCompletion likewise skips default handling unless the listener reports the last
 * entry. Without a listener both fall back to the base class, apart from the cancelled progress
 * timer.
 */
package com.elnoren.mobile.player.resource;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.videoplayer.player.ExtendVideoPlayer;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

public class ResourceVideoPlayer extends ExtendVideoPlayer {

    public View rightMenuView;
    public TextView collectionButton;
    public ImageView playNextButton;
    public PlayerListener playerListener;

    public interface PlayerListener {
        boolean playNext();
        boolean isLastVideo();
    }

    @NBSInstrumented
    public class ClickHandler implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Buttons are told apart by identity with the views found in init.
            if (v == collectionButton) {
                showRightMenu();
            } else if (v == playNextButton) {
               // The result is ignored here; on the last entry a click has no effect beyond what
               // the listener does.
               shouldInterceptNext();
            }
        }
    }

    public void setCollectionButtonVisibility(boolean visible) {
        if (collectionButton != null) {
            collectionButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setPlayerLisener(PlayerListener listener) {
        playerListener = listener;
    }

    /**
     * Returns false without a listener, so callers fall back to default behaviour.
     */
    private boolean shouldInterceptNext() {
        if (playerListener == null)
            return false;
        return playerListener.playNext();
    }

    public ResourceVideoPlayer(Context context, Boolean fullScreen) {
        super(context, fullScreen);
    }

    public ResourceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResourceVideoPlayer(Context context) {
        super(context);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        if (submitNotice != null)
            submitNotice.setVisibility(View.VISIBLE);
        if (clearRightReceiver != null)
            clearRightReceiver.setVisibility(View.GONE);
        collectionButton = findViewById(R.id.collection);
        playNextButton = findViewById(R.id.play_next);
        collectionButton.setOnClickListener(new ClickHandler());
        playNextButton.setOnClickListener(new ClickHandler());
    }

    @Override
    public void onAutoCompletion() {
        // continue with the next video if the listener started one
        if (shouldInterceptNext())
            return;
        super.onAutoCompletion();
    }

    @Override
    public void onCompletion() {
        // Cancelled before the check so progress updates stop even when default completion is
        // skipped.
        cancelProgressTimer();
        // only the last video of the list completes normally
        if (playerListener != null && !playerListener.isLastVideo())
            return;
        super.onCompletion();
    }

    public void setRightMenu(View rightMenu) {
        this.rightMenuView = rightMenu;
    }

    @Override
    public int getBottomLandViewId() {
        return R.layout.view_video_land_list_bottom;
    }

    private void showRightMenu() {
        // Needs both a menu from setRightMenu and the base class's initViews container.
        if (rightMenuView == null || initViews == null)
            return;
        hideAllWidget();
        // Emptying the container first detaches the menu view if it was already shown there, since
        // Android refuses to add a view that still has a parent.
        initViews.removeAllViews();
        initViews.addView(rightMenuView);
        initViews.setVisibility(View.VISIBLE);
    }
}
