/*
 * Plays one live stream on a KSY player inside the given live view. setLiveParams parses the JSON
 * parameters with Gson, gives the viewer name to the view callback, picks a link with pullUrl and
 * passes it to play, which releases any earlier player before it builds a new one. The surface
 * callback attaches the player's display when the surface is created and detaches it when the
 * surface is destroyed. The prepared flag is set only once the player reports it is ready, and it
 * gates the start and pause calls in onResume and onPause.
 */
package com.elnoren.mobile.kslive;

import android.app.Activity;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.google.gson.Gson;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;

/**
 * Plays a live stream in the live view: the pull link of the live parameters (HLS, else FLV, else
 * RTMP) on the KSY player, the host's name above it, and the view callback told the title.
 */
public class LivePlayer {
    public interface ViewCallback {
        void onTitle(String title);
    }

    public interface ActionCallback {
        void onExit();
    }

    public final Activity activity;
    public final SurfaceView surfaceView;
    public final TextView hostView;
    public KSYMediaPlayer player;
    public ViewCallback viewCallback;
    public ActionCallback actionCallback;
    public LiveParams liveParams;
    /**
     * Set only by the prepared listener and cleared in release, so onResume and onPause never
     * touch a player that is still preparing or already gone.
     */
    public boolean prepared;

    public LivePlayer(Activity activity, View liveView) {
        this.activity = activity;
        surfaceView = liveView.findViewById(R.id.live_surface);
        hostView = liveView.findViewById(R.id.live_host);
        // The surface can be created before or after play builds a player, so each callback checks
        // for a player and attaches or detaches the holder only when one exists.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (player != null) {
                    player.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (player != null) {
                    player.setDisplay(null);
                }
            }
        });
    }

    public void setViewCallback(ViewCallback viewCallback) {
        this.viewCallback = viewCallback;
    }

    public void setActionCallback(ActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    /**
     * The title is reported before playback is asked for. Parameters without a PullLinks object
     * give a null URL, and play ignores a null URL.
     */
    public void setLiveParams(String json) {
        liveParams = new Gson().fromJson(json, LiveParams.class);
        if (viewCallback != null) {
            viewCallback.onTitle(liveParams.getViewerName());
        }
        play(pullUrl(liveParams));
    }

    /**
     * Returns the first non-empty link in the order original, FLV, RTMP, and gives null when
     * PullLinks is missing. The RTMP link is returned as it is, even if it is empty. For example,
     * with empty original and FLV links and a set RTMP link, the RTMP link is returned.
     */
    public static String pullUrl(LiveParams params) {
        PullLinks links = params.getPullUrl();
        if (links == null) {
            return null;
        }
        if (!TextUtils.isEmpty(links.getOriginalPullUrl())) {
            return links.getOriginalPullUrl();
        }
        if (!TextUtils.isEmpty(links.getFlvPullUrl())) {
            return links.getFlvPullUrl();
        }
        return links.getRtmpPullUrl();
    }

    private void play(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Releasing first keeps at most one player alive and clears prepared, so switching streams
        // does not leave the previous stream playing.
        release();
        player = new KSYMediaPlayer.Builder(activity).build();
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Playback starts on its own once the asynchronous preparation finishes.
                prepared = true;
                player.start();
            }
        });
        // A failure in setting the source or preparing is only logged. The player stays built but
        // is never prepared, so onResume and onPause leave it alone.
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setContactInfo(ContactPersonInfo contact) {
        hostView.setText(contact.getName());
    }

    /**
     * Back closes the live page through the action callback when there is one.
     */
    public boolean handleBackPressed() {
        // Returns true when the exit callback consumed the back press, and false so the activity
        // handles it itself.
        if (actionCallback != null) {
            actionCallback.onExit();
            return true;
        }
        return false;
    }

    public void onResume() {
        if (player != null && prepared) {
            player.start();
        }
    }

    public void onPause() {
        if (player != null && prepared) {
            player.pause();
        }
    }

    public void onDestroy() {
        release();
    }

    /**
     * Nulls the field after release so that later calls and the surface callbacks see no player.
     */
    private void release() {
        if (player != null) {
            player.release();
            player = null;
            prepared = false;
        }
    }
}
