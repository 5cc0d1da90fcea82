/*
 * Plays one video whose location arrives in the "url" intent extra. onCreate hides any open soft
 * keyboard, shows a loading dialog and starts playback. It then registers listeners that dismiss
 * the dialog once the video is prepared or fails, with a toast on failure. playVideo chooses
 * between a URI and a file path, onDestroy suspends the view to free its player, and each resume
 * broadcasts RecorderService.ACTION_ACTIVITY_RESUMED.
 */
package com.selnevio.recordereditor.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.service.RecorderService;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.module.core.widget.dialog.LoadingDialog;
import com.elnoren.core.BaseActivity;

@Route(path = "/recordereditor/activity/PlayVideoActivity")
@NBSInstrumented
public class PlayVideoActivity extends BaseActivity {
    /**
     * 播放视频的控件
     */
    public VideoView videoView;
    /**
     * Shown from creation until the player reports either prepared or error.
     */
    public LoadingDialog loadingDialog;
    public NBSTraceUnit traceUnit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(PlayVideoActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);

        findViewById(R.id.top_menu_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The keyboard is hidden only when some view holds focus, since that view's window token
        // is needed to hide it.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        videoView = (VideoView) this.findViewById(R.id.videoView);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        // Playback starts before the listeners below are set; VideoView prepares asynchronously on
        // the main thread, so the prepared and error callbacks still arrive after registration.
        playVideo(getIntent().getStringExtra("url"));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                loadingDialog.dismiss();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                loadingDialog.dismiss();
                Toast.makeText(PlayVideoActivity.this, getString(R.string.audio_play_error), Toast.LENGTH_LONG).show();
                // Returning false lets the framework go on to call the completion listener, which
                // does nothing here.
                return false;
            }
        });
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            // suspend releases the underlying player, and the null check covers a destroy that
            // happens before the view was found.
            videoView.suspend();
        }
    }

    /**
     * 执行播放视频的程序
     *
     * @param path
     */
    private void playVideo(String path) {
        // MediaController控制视频播放的控件
        MediaController mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        // 设置播放链接
        if (path.contains("http")) {
            // Any path containing "http" anywhere, such as an https address, is parsed as a URI; a
            // local path such as /sdcard/a.mp4 goes through setVideoPath instead.
            videoView.setVideoURI(Uri.parse(path));
        } else {
            videoView.setVideoPath(path);
        }
        // 开始播放
        videoView.start();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PlayVideoActivity.class.getName());
        super.onResume();
        Intent intent = new Intent();
        // Sent on every resume, including the first one after creation and each return from the
        // background.
        intent.setAction(RecorderService.ACTION_ACTIVITY_RESUMED);
        sendBroadcast(intent);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, PlayVideoActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(PlayVideoActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(PlayVideoActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(PlayVideoActivity.class.getName());
        super.onStop();
    }
}
