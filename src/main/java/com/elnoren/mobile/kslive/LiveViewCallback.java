package com.elnoren.mobile.kslive;

import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * Shows the live's title in the live screen's title bar.
 */
public class LiveViewCallback implements LivePlayer.ViewCallback {
    public final KSLiveActivity activity;

    public LiveViewCallback(KSLiveActivity activity) {
        this.activity = activity;
    }

    /**
     * Looks the view up on each call; the live screen's layout must hold a tvTitle.
     */
    @Override
    public void onTitle(String title) {
        ((TextView) activity.findViewById(R.id.tvTitle)).setText(title);
    }
}
