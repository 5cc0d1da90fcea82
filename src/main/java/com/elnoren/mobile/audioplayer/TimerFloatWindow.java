/*
 * Shows a centered overlay with four choices. Each tap passes that choice's duration in
 * milliseconds to the controller's setProgress and then hides the overlay. setup must run before
 * show, hide or destroy, since it inflates the view and adds it.
 */
package com.elnoren.mobile.audioplayer;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.elnoren.mobile.R;

/**
 * The audio player's timer: quit after 15, 30 or 60 minutes, or no timer.
 */
public class TimerFloatWindow {
    public final Context context;
    public View rootView;

    public TimerFloatWindow(Context context) {
        this.context = context;
    }

    public void setup(final AudioPlayerController controller) {
        rootView = LayoutInflater.from(context).inflate(R.layout.float_audio_timer, null);
        int[] ids = {R.id.tv_timer_off, R.id.tv_timer_15, R.id.tv_timer_30, R.id.tv_timer_60};
        // Paired by index with ids, so the off choice gets 0.
        final long[] minutes = {0, 15, 30, 60};
        for (int i = 0; i < ids.length; i++) {
            // Computed once per choice and captured by its listener, e.g. 15 × 60 × 1000 = 900000
            // ms; the off choice gives 0.
            final long ms = minutes[i] * 60 * 1000;
            rootView.findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controller.setProgress(ms);
                    hide();
                }
            });
        }
        AudioPlayerFloatWindow.addOverlay(context, rootView, Gravity.CENTER);
    }

    public void show() {
        rootView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        rootView.setVisibility(View.GONE);
    }

    public void destroy() {
        AudioPlayerFloatWindow.removeOverlay(context, rootView);
    }
}
