/*
 * Playback screen that plays the first clarity URL of a VideoItem from the intent extras on a
 * StandardVideoPlayer. onCreate makes the navigation bar transparent, reads the item, and closes
 * the screen when it is missing. Otherwise initPlayer sets the URL, subtitles, controls, an
 * OrientationHelper for fullscreen and an error callback, then starts playback. Lifecycle methods
 * forward pause, resume and release to the player and helper, and report each step to the NBS
 * instrumentation agent. Two static helpers adjust the system bars of any given activity.
 */
package com.elnoren.videoplayer.simple;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elnoren.videoplayer.R;
import com.elnoren.videoplayer.model.VideoItem;
import com.elnoren.videoplayer.player.StandardVideoPlayer;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import media.player.core.event.listener.VideoCallBack;
import media.player.core.utils.OrientationHelper;

@SuppressWarnings("all")
@NBSInstrumented
public class StandardPlayerActivity extends AppCompatActivity {
    public StandardVideoPlayer player;

    public VideoItem videoItem;

    public OrientationHelper playerHelper;

    public NBSTraceUnit traceUnit;

    public StandardPlayerActivity() {
    }

    /**
     * Below API 23 it returns without changes. Otherwise it clears translucent navigation, lets
     * content lay out behind the navigation bar while keeping insets stable, and sets a
     * transparent bar color. That color only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
     * set.
     */
    public static void setImmersiveNavigation(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.TRANSPARENT);

    }
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(StandardPlayerActivity.class.getName());
        super.onCreate(savedInstanceState);
        // Window flags are applied before setContentView inflates the layout.
        setImmersiveNavigation(this);
        this.setContentView(R.layout.layout_video_standard);
        Bundle extras = this.getIntent().getExtras();
        // Each branch ends the create trace, whether or not a player gets built.
        if (extras == null) {
            this.finish();
            NBSAppInstrumentation.activityCreateEndIns();
        } else {
            this.videoItem = (VideoItem)extras.getParcelable("videoItem");
            if (this.videoItem == null) {
                this.finish();
                NBSAppInstrumentation.activityCreateEndIns();
                return;
            }

            this.initPlayer();
            NBSAppInstrumentation.activityCreateEndIns();
        }
    }

    private void initPlayer() {
        this.player = (StandardVideoPlayer)this.findViewById(R.id.videoPlayer);
        String url = "";
        // With no address, the player is set up with an empty URL.
        if (this.videoItem.getAddress() == null) {
            url = "";
        } else {
            // Only the first clarity entry is played, so the clarity list needs at least one item.
            url = this.videoItem.getAddress().getCarityList().get(0).getUrl();
        }

        this.player.setUp(url, false, this.videoItem.getName());
        if (!TextUtils.isEmpty(this.videoItem.getSubtitleUrl())) {
            this.player.setSubtitleUrl(this.videoItem.getSubtitleUrl());
        }

        this.player.setDismissControlTime(4000);
        this.player.getTitleTextView().setVisibility(View.VISIBLE);
        this.player.getBackButton().setVisibility(View.VISIBLE);
        this.player.getSpeedButton().setVisibility(View.VISIBLE);
        this.player.setFullscreenButtonVisibility(View.VISIBLE);
        this.player.getBackButton().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                StandardPlayerActivity.this.onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        this.playerHelper = new OrientationHelper(this, this.player);
        this.player.setFullscreenButtonListener(new View.OnClickListener() {
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                StandardPlayerActivity.this.playerHelper.toggleFullscreen();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Errors get only the default VideoCallBack handling, and nothing is retried here.
        this.player.setVideoAllCallBack(new VideoCallBack() {
            @Override
            public void onPlayError(String url, Object... objects) {
                super.onPlayError(url, objects);
            }
        });
        this.player.setIsTouchWiget(true);
        this.player.startPlay();
    }

    /**
     * Resume and pause forward to the player so that playback follows the screen.
     */
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(StandardPlayerActivity.class.getName());
        super.onResume();
        this.player.onVideoResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    public void onPause() {
        super.onPause();
        this.player.onVideoPause();
    }
    /**
     * Same API 23 guard. It also clears translucent status, lays content out behind the status bar
     * too, and makes both bars transparent.
     */
    public static void setImmersiveStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }
    /**
     * The player is released before super.onDestroy and the helper after it. Either may be null
     * when onCreate finished early.
     */
    public void onDestroy() {
        // 提前结束的页面没有创建播放器
        if (this.player != null) {
            this.player.release();
        }
        super.onDestroy();
        if (this.playerHelper != null) {
            this.playerHelper.release();
        }

    }

    /**
     * Screen type 0 from the helper makes back toggle fullscreen and call backFromFullscreen.
     * Otherwise the activity closes normally.
     */
    public void onBackPressed() {
        if (this.playerHelper != null && this.playerHelper.getScreenType() == 0) {
            this.playerHelper.toggleFullscreen();
            this.player.backFromFullscreen();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, StandardPlayerActivity.class.getName());

        return super.onKeyDown(keyCode, event);
    }
    /**
     * Restart, start and stop are reported to the instrumentation agent around the framework
     * calls.
     */
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(StandardPlayerActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(StandardPlayerActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(StandardPlayerActivity.class.getName());
        super.onStop();
    }
}
