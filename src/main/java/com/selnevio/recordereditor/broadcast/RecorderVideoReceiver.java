/*
 * Passes the saved video's path to the VideoListener given at construction, and only for
 * ACTION_VIDEO_RECORDED intents.
 */
package com.selnevio.recordereditor.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Hears (local broadcast) that the camera recorder saved a video, with its path in "savePath". */
public class RecorderVideoReceiver extends BroadcastReceiver {
    public static final String ACTION_VIDEO_RECORDED = "com.selnevio.recordereditor.VIDEO_RECORDED";
    public static final String EXTRA_SAVE_PATH = "savePath";

    public interface VideoListener {
        void onVideoRecorded(String savePath);
    }

    private final VideoListener listener;

    public RecorderVideoReceiver(VideoListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Because the action is checked, other broadcasts sharing the filter are ignored. A
        // missing path reaches the listener as null.
        if (ACTION_VIDEO_RECORDED.equals(intent.getAction())) {
            listener.onVideoRecorded(intent.getStringExtra(EXTRA_SAVE_PATH));
        }
    }
}
