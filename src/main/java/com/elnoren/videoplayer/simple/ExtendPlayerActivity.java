/*
 * Playback screen with fullscreen support for a VideoItem handed over in the intent extras, built
 * on ExtendVideoPlayer. onCreate reads the item and flags, and closes the screen when they are
 * missing. Otherwise it calls initPlayer, which wires the back and fullscreen buttons to an
 * OrientationHelper, configures the player through a VideoOptionBuilder with completion and error
 * callbacks, and starts playback. The later lifecycle methods pass pause, resume and release on to
 * the player and the helper. The NBS calls around them report each lifecycle step to the
 * instrumentation agent.
 */
package com.elnoren.videoplayer.simple;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.elnoren.videoplayer.R;
import com.elnoren.videoplayer.model.ClarityItem;
import com.elnoren.videoplayer.model.VideoItem;
import com.elnoren.videoplayer.player.ExtendVideoPlayer;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import media.player.core.builder.VideoOptionBuilder;
import media.player.core.event.listener.ClarityChangeListener;
import media.player.core.event.listener.LockClickListener;
import media.player.core.event.listener.VideoCallBack;
import media.player.core.utils.OrientationHelper;

@SuppressWarnings("all")
@NBSInstrumented
public class ExtendPlayerActivity extends AppCompatActivity {
    public ExtendVideoPlayer player;

    public VideoItem videoItem;
    public Handler handler;
    /**
     * Clarity used as the default when playback restarts after an error. It comes from the
     * clarityTypeByError extra and falls back to SD.
     */
    public String clarityType;

    public NBSTraceUnit traceUnit;

    public OrientationHelper playerHelper;
    /**
     * 播放完成后是否关闭页面
     */
    public boolean videoCompleteExist =false;
    /**
     * Number of playback errors seen so far. The first three each trigger a retry, and every later
     * one shows a toast instead.
     */
    public int errorCount = 0;

    public ExtendPlayerActivity() {
        this.handler = new Handler();
        this.clarityType = "SD";
        this.errorCount = 0;
    }

    /**
     * Tracing starts before super.onCreate. Every exit path, early or not, calls
     * activityCreateEndIns so the create trace is closed.
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ExtendPlayerActivity.class.getName());
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_video_extend);
        Bundle extras = this.getIntent().getExtras();
        // Without extras there is no item to play, so the screen closes before any player is set
        // up.
        if (extras == null) {
            this.finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        // The item must be a Parcelable stored under videoItem; if it is missing, the screen also
        // closes.
        this.videoItem = (VideoItem)extras.getParcelable("videoItem");
        this.videoCompleteExist = extras.getBoolean("videoCompleteExist", false);
        this.clarityType = extras.getString("clarityTypeByError", "SD");
        if (this.videoItem == null) {
            this.finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        this.initPlayer();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * The player is taken from the layout first because every later step, including the
     * OrientationHelper, works on it. Options are applied by builder.build before startPlay.
     */
    private void initPlayer() {
        this.player = (ExtendVideoPlayer)this.findViewById(R.id.videoPlayer);
        this.player.getTitleTextView().setVisibility(View.VISIBLE);
        this.player.getBackButton().setVisibility(View.VISIBLE);
        this.player.getSpeedButton().setVisibility(View.VISIBLE);
        this.player.setFullscreenButtonVisibility(View.VISIBLE);
        this.player.getBackButton().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                ExtendPlayerActivity.this.onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        this.playerHelper = new OrientationHelper(this, this.player);
        this.player.setFullscreenButtonListener(new View.OnClickListener() {
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                ExtendPlayerActivity.this.playerHelper.toggleFullscreen();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        final VideoOptionBuilder builder = new VideoOptionBuilder();
        // While the lock is on the OrientationHelper is disabled, and it is enabled again on
        // unlock.
        builder.setVideoItem(this.videoItem).setVideoTitle(this.videoItem.getName()).setDismissControlTime(4000).setRotateViewAuto(true).setLockLand(true).setShowFullAnimation(false).setCacheWithPlay(false).setNeedLockFull(true).setLockClickListener(new LockClickListener() {
            public void onClick(View v, boolean isLock) {
                ExtendPlayerActivity.this.playerHelper.setEnabled(!isLock);
            }
        });


        builder.setVideoCallBack(new VideoCallBack() {

            /**
             * 播放完成
             */
            @Override
            public void onAutoComplete(String url, Object... objects) {
                // Reaching the end of playback closes the screen only when the videoCompleteExist
                // extra was true.
                if(ExtendPlayerActivity.this.videoCompleteExist){
                    ExtendPlayerActivity.this.finish();
                }
            }

            @Override
            public void onPlayError(String url, Object... objects) {
                // Worked case: errors seen with errorCount 0, 1 and 2 reload the same item at
                // clarityType and start again. The fourth error sees 3 and shows play_error_tip.
                // The count is raised in both branches.
                if (errorCount < 3)
                {
                    player.setDefaultClarity(clarityType);
                    player.setUpVideoItem(videoItem, false, videoItem.getName());
                    player.startPlay();
                }
                else
                {
                    Toast.makeText(ExtendPlayerActivity.this, R.string.play_error_tip, Toast.LENGTH_LONG).show();
                }
                errorCount++;
            }

        });
        builder.build(this.player);

        // Subtitles are set only when the item has a non-empty subtitle URL.
        if (!TextUtils.isEmpty(this.videoItem.getSubtitleUrl())) {
            this.player.setSubtitleUrl(this.videoItem.getSubtitleUrl());
        }
        // Both clarity hooks are empty, so selecting or changing clarity triggers nothing extra in
        // this screen.
        this.player.setClarityChangeListener(new ClarityChangeListener() {
            @Override
            public void onClaritySelected(ClarityItem option) {

            }

            @Override
            public void onClarityChanged(ClarityItem clarityItem) {

            }


        });
        this.player.startPlay();

    }

    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ExtendPlayerActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ExtendPlayerActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();

    }
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ExtendPlayerActivity.class.getName());
        super.onStop();
    }

    /**
     * When the helper reports screen type 0, back toggles the helper and calls backFromFullscreen
     * instead of closing. Any other type, or no helper, closes the screen as usual.
     */
    public void onBackPressed() {
        if (this.playerHelper != null && this.playerHelper.getScreenType() == 0) {
            this.playerHelper.toggleFullscreen();
            this.player.backFromFullscreen();
            return;
        }

        super.onBackPressed();
    }

    /**
     * Playback follows the activity: it pauses here and resumes in onResume.
     */
    public void onPause() {
        super.onPause();
        this.player.onVideoPause();
    }

    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ExtendPlayerActivity.class.getName());
        super.onResume();
        this.player.onVideoResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * The player is released before super.onDestroy and the helper after it.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each key press is reported to the instrumentation agent before normal handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, ExtendPlayerActivity.class.getName());

        return super.onKeyDown(keyCode, event);
    }
}
