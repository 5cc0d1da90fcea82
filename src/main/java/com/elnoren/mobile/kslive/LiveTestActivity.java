/*
 * Test screen that hosts a LivePlayer on the ks_live view and wires the start button to
 * LiveTestStartClickListener. The player follows the activity's resume, pause and destroy calls.
 */
package com.elnoren.mobile.kslive;

import android.os.Bundle;
import android.view.View;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;

public class LiveTestActivity extends BaseActivity {
    /**
     * Sample JSON using the same keys as LiveParams and PullLinks, including the capitalised
     * ViewerName and a nested pullUrl object with three addresses.
     */
    String sampleLiveParams = "{" +
            "\"pushUrl\": \"rtmp://uplive.stream.example/live/LIVEWP1559FFCFA92?vdoid=1467897129\"," +
            "\"puid\": 22329826," +
            "\"ViewerName\": \"直播\"," +
            "\"pullUrl\": { " +
            "\"flvPullUrl\": \"http://hdllive.stream.example/live/LIVEWP1559FFCFA92.flv\"," +
            "\"rtmpPullUrl\": \"rtmp://rtmplive.stream.example/live/LIVEWP1559FFCFA92\"," +
            "\"originalPullUrl\": \"http://hlslive.stream.example/live/LIVEWP1559FFCFA92/index.m3u8\"" +
            "}}";
    LivePlayer livePlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_test);

        View kslive = findViewById(R.id.ks_live);
        livePlayer = new LivePlayer(this, kslive);

        findViewById(R.id.btn_start_live).setOnClickListener(new LiveTestStartClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();

        livePlayer.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        livePlayer.onPause();
    }

    @Override
    protected void onDestroy() {
        livePlayer.onDestroy();
        super.onDestroy();
    }
}
