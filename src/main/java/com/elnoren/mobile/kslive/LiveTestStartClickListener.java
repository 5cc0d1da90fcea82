/*
 * Starts KSLiveActivity from the test screen and passes the test activity's sample live parameters
 * as the "liveParam" extra, so the receiving screen must read that same key.
 */
package com.elnoren.mobile.kslive;

import android.content.Intent;
import android.view.View;

/**
 * Opens the live screen with the test screen's sample live parameters.
 */
public class LiveTestStartClickListener implements View.OnClickListener {
    public final LiveTestActivity activity;

    public LiveTestStartClickListener(LiveTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, KSLiveActivity.class);
        intent.putExtra("liveParam", activity.sampleLiveParams);
        activity.startActivity(intent);
    }
}
