/*
 * Plays one course video and reports viewing progress to the course view model. onCreate builds
 * the player first, then takes the CoursePlayerData parked in CacheHolder under "CoursePlayer".
 * When the video metadata arrives it hands off to casting or checks the network, loads the play
 * URL, tests and player config, and plays a local .mp4 or an online line picked in the clarity
 * view. Player callbacks, a repeating handler task and touch or seek events send start, pause,
 * playing, drag and complete reports, and progress is also saved locally. Embedded tests pause
 * playback and overlay a question view when playback reaches them.
 */
package com.elnoren.mobile.player.course;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;

import com.elnoren.fanya.aphone.ui.video.VideoLineBean;
import com.elnoren.library.log.CLog;
import com.elnoren.mobile.R;
import com.elnoren.mobile.player.course.db.CoursePlayRecord;
import com.elnoren.mobile.player.course.model.CommiteProgressType;
import com.elnoren.mobile.player.course.model.CoursePlayerData;
import com.elnoren.mobile.player.course.model.CourseVideo;
import com.elnoren.mobile.player.course.model.TestItem;
import com.elnoren.mobile.player.course.viewmodel.CourseViewModel;
import com.elnoren.study.screencast.ClassCastScreenManager;
import com.elnoren.videoplayer.model.ClarityItem;
import com.gartetor.loader.Result;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.base.storage.DirectoryManager;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;
import app.core.cast.screen.session.control.client.ScreenCastManager;
import app.core.common.permission.PermissionHelper;
import lib.util.helper.ToastHelper;
import com.elnoren.core.BaseActivity;
import com.android.common.utils.CommonUtils;
import app.core.course.constant.BroadcastActions;
import app.core.main.resource.download.DownloadPaths;
import lib.app.mobile.cache.CacheHolder;
import d.g.t.r1.d.ActionCallback;
import lib.common.core.ShareHelper;
import app.core.main.video.event.OnTouchSurfaceListener;
import app.core.main.video.event.VideoStatusEvent;
import media.player.core.builder.VideoOptionBuilder;
import media.player.core.event.listener.ClarityChangeListener;
import lib.app.video.callback.listener.LockClickListener;
import lib.app.video.player.listener.VideoAllCallBack;
import media.player.core.event.listener.VideoShotListener;
import lib.app.video.dialog.WifiDialogClickListener;
import lib.core.video.helper.PlayerHelper;
import lib.app.video.manager.VideoManager;
import com.tbruyelle.rxpermissions2.RxPermissions;
import app.core.widget.dialog.AlertDialogBuilder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 课程视频播放页面
 */
@NBSInstrumented
public class CoursePlayerActivity extends BaseActivity {

    /**
     * Minimum change in reported progress before ProgressListener saves it again. For example,
     * with 10000 saved, progress 11500 is skipped and 12000 is saved and becomes the new mark.
     */
    public static final int SEEK_THRESHOLD_MS = 2000;
    /**
     * Status codes compared against Result.getStatus(). observeVideoUrl and checkNetworkAndLoad
     * test the literal 1, which equals STATUS_SUCCESS.
     */
    public static final int STATUS_FAILED = 0, STATUS_SUCCESS = 1;
    /**
     * One handler carries both the repeating progressRunnable and the posted receiver work. So
     * every removeCallbacksAndMessages(null) on it cancels the periodic reports as well.
     */
    private Handler handler = new Handler();
    private String videoJson;
    /**
     * Caller role from CoursePlayerData. Only the exact value "student" enables periodic reports,
     * test submission and the cast conflict listener.
     */
    private String comeFrom;
    private BroadcastReceiver homeKeyReceiver, closeVideoReceiver;
    private CourseViewModel viewModel;
    private PlayerHelper playerHelper;//播放器相关
    private CourseVideoPlayer videoPlayer;//视频播放view
    private LineAndClarityView clarityView;//画质view
    private VideoTestView testView;
    private AlertDialogBuilder networkDialog;
    /**
     * Set from the local-video result and passed to the view model when the activity is destroyed.
     */
    private boolean encrypted = false;
    /**
     * Progress at which ProgressListener last saved. It is the baseline for the SEEK_THRESHOLD_MS
     * comparison.
     */
    private int lastProgress = 0;
    /**
     * Line and clarity selection that last played successfully. A failed clarity change rolls
     * clarityView back to these values.
     */
    private int selectLinePosition = 0;
    private int selectClarityPosition = 0;
    private NBSTraceUnit traceUnit;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CoursePlayerActivity.class.getName());
        // initPlayer must run before initCoursePlayerData, because the data observers use
        // videoPlayer and clarityView.
        super.onCreate(savedInstanceState);
        applyNavigationBarColor(this);
        setContentView(R.layout.layout_course_video_player);
        initPlayer();
        initCoursePlayerData();
        // Announces the opened player to other components with a bare broadcast; the null bundle
        // means no "args" extra is added.
        sendPlayerBroadcast(BroadcastActions.ACTION_PLAYER_OPENED, null);
        registerHomeKeyReceiver();
        registerCloseVideoReceiver();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        // Pending progress reports are cancelled before the player is released, so none fires
        // against a released player.
        handler.removeCallbacksAndMessages(null);
        VideoManager.releaseAllVideos();
        // Still safe when onCreate finished early for lack of data, because initCoursePlayerData
        // assigns viewModel before that check.
        viewModel.onPlayerDestroy(encrypted);
        // Detaches this activity's listener so late player callbacks do not reach a destroyed
        // activity.
        videoPlayer.setVideoAllCallBack(null);
        super.onDestroy();
        //关闭投屏
        ScreenCastManager.getInstance().stopCast();
        if (homeKeyReceiver != null) {
            unregisterReceiver(homeKeyReceiver);
        }
        if (closeVideoReceiver != null) {
            unregisterReceiver(closeVideoReceiver);
        }
        handler = null;
    }

    @Override
    public void onPause() {
        // Only a playing video is paused here, so a pause report is sent just when playback
        // actually stops. The local save follows after super.onPause().
        if (videoPlayer.isInPlayingState()) {
            pausePlayback();
        }
        super.onPause();
        saveProgress();//保存视频进度
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CoursePlayerActivity.class.getName());
        super.onRestart();
        // A missing course video means there is nothing to resume, so the activity closes instead
        // of showing an empty player.
        if (viewModel.getCourseVideo() == null) {
            finish();
            NBSAppInstrumentation.activityRestartEndIns();
            return;
        }
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CoursePlayerActivity.class.getName());
        super.onResume();
        // The cast conflict listener is only installed for students; other callers never see the
        // single-client dialog.
        if (StringUtils2.isEqual("student", comeFrom)) {
            ScreenCastManager.getInstance().setOnCastStateListener(castStateListener);
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Validates a play URL through the view model and sends the result to handleVideoResult. The
     * retry callback calls this method again with the same URL.
     */
    private void validateVideoUrl(String url) {
        viewModel.validateVideoUrl(getApplicationContext(), url, this, new ActionCallback() {
            @Override
            public void onRetry() {
                validateVideoUrl(url);
            }
        }).observe(this, new Observer<Result>() {
            @Override
            public void onChanged(@Nullable Result result) {
                handleVideoResult(result);
            }
        });
    }

    /**
     * A failed result stops playback if it is still running and offers a retry using the URL
     * carried in the result data. A successful one is posted on the default EventBus together with
     * the original video JSON and the raw response.
     */
    private void handleVideoResult(Result result) {
        if (result.getStatus() == STATUS_FAILED) {
            if (!videoPlayer.isPaused()) {
                pausePlayback();
            }
            showRetryDialog((String) result.getData());
        } else if (result.getStatus() == STATUS_SUCCESS) {
            VideoStatusEvent event = new VideoStatusEvent();
            event.setVideoJson(videoJson);
            event.setRawData(result.getRawData());
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Non-cancelable, so the user must either retry validation or leave the page.
     */
    private void showRetryDialog(String videoUrl) {
        AlertDialogBuilder dialog = new AlertDialogBuilder(this);
        dialog.setTitle(R.string.tip_title);
        dialog.setMessage(R.string.please_check_network);
        dialog.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                validateVideoUrl(videoUrl);
            }
        });

        dialog.setNegativeButton(R.string.back, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                onBackPressed();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Reports the player's current position as the played time.
     */
    private void reportPlayerState(int type, int position) {
        reportProgress(type, videoPlayer.getCurrentPositionWhenPlaying(), position);
    }

    /**
     * Sends one progress report of the given type. playedTime is the position being reported, and
     * position is an extra position value: the start point of a drag, or 0. The retry callback
     * replays the same captured values, and results go through handleVideoResult, so a failed
     * report also pauses playback and shows the retry dialog.
     */
    private void reportProgress(int type, int playedTime, int position) {
        CLog.log("coursePlayer", "course player   type:" + type + "      progress:" + playedTime + "    " + System.currentTimeMillis());

        viewModel.reportProgress(getApplicationContext(), playedTime, type, position, comeFrom, this, new ActionCallback() {
            @Override
            public void onRetry() {
                reportProgress(type, playedTime, position);
            }
        }).observe(this, new Observer<Result>() {
            @Override
            public void onChanged(@Nullable Result result) {
                handleVideoResult(result);
            }
        });
    }

    /**
     * 开始播放，回调视频信息
     */
    private void reportPlayStart() {//开始
        // Clearing the handler right after the start report keeps at most one progressRunnable
        // chain alive when playback is restarted several times.
        reportPlayerState(CommiteProgressType.TYPE_START.ordinal(), 0);
        handler.removeCallbacksAndMessages(null);
        CourseVideo video = viewModel.getCourseVideo();
        // Periodic playing reports run only for students, and only when the video has a non-empty
        // job id.
        if (StringUtils2.isEqual("student", comeFrom) && !StringUtils2.isEmpty(video.getJobid())) {
            handler.postDelayed(progressRunnable, viewModel.getReportInterval());
        }
    }

    /**
     * 开始播放，回调视频信息
     */
    private void reportPlayStartAtSeek() {//开始
        // Right after preparation the player has not moved yet, so the seek point restored by
        // restorePlaybackProgress is reported as the start position.
        reportProgress(CommiteProgressType.TYPE_START.ordinal(), (int) videoPlayer.getSeekOnStart(), 0);
        CourseVideo video = viewModel.getCourseVideo();
        if (StringUtils2.isEqual("student", comeFrom) && !StringUtils2.isEmpty(video.getJobid())) {
            handler.postDelayed(progressRunnable, viewModel.getReportInterval());
        }
    }


    /**
     * Keeps the player state and the server reports in step: the UI pauses, then a pause report is
     * sent and periodic reports stop.
     */
    private void pausePlayback() {
        videoPlayer.onVideoPause();
        reportPause();//暂停播放
    }

    /**
     * Resumes the player and starts a new reporting cycle through reportPlayStart.
     */
    private void startPlayback() {
        videoPlayer.onVideoResume(true);
        reportPlayStart();
    }

    private void reportPause() {
        // The pause report uses the position at the moment of pausing; the periodic task is
        // cancelled afterwards.
        reportPlayerState(CommiteProgressType.TYPE_PAUSE.ordinal(), 0);
        handler.removeCallbacksAndMessages(null);
    }

    private LineAndClarityView createClarityView() {
        LineAndClarityView view = new LineAndClarityView(getApplicationContext());
        view.setOnChangeVideoLineListener(new LineAndClarityView.OnChangeVideoLineListener() {
            @Override
            public void onChangeVideoLine(VideoLineBean videoLine) {
                // A player that is neither paused nor playing has not started yet, so the line
                // gets a full setup and start. Otherwise the running player changes clarity in
                // place.
                if (!videoPlayer.isPaused() && !videoPlayer.isInPlayingState()) {
                    switchClarity(videoLine);
                } else {
                    videoPlayer.changeClarity(toClarityItem(videoLine));
                }
                videoPlayer.getTvClarity().setText(videoLine.getPx());
            }
        });
        return view;
    }

    private void initCoursePlayerData() {
        // The view model is created before the cache check so that onDestroy can use it even when
        // the activity finishes at once.
        viewModel = ViewModelProviders.of(this).get(CourseViewModel.class);
        Object data = CacheHolder.getInstance().get("CoursePlayer");
        // The cached entry is removed as soon as it is read, so a later launch cannot pick up
        // stale data.
        CacheHolder.getInstance().remove("CoursePlayer");
        if (data == null) {
            finish();
            return;
        }
        CoursePlayerData playerData = (CoursePlayerData) data;
        String json = playerData.getVideoJson();
        String videoTitle = playerData.getVideoTitle();
        comeFrom = playerData.getComeFrom();
        // When the video arrives, casting is tried first; castVideoLines may finish the activity
        // in cast mode. After that, fast-forward permission is applied and loading continues.
        viewModel.loadCourseVideo(json, videoTitle)
                .observe(this, new Observer<CourseVideo>() {
                    @Override
                    public void onChanged(@Nullable CourseVideo data) {//获取数据
                        castVideoLines();
                        videoPlayer.setCanTraceAfter(data.isFastforward());
                        checkNetworkAndLoad();
                    }
                });
        // Kept so that successful validation results can be posted together with the original
        // JSON.
        videoJson = json;
    }

    /**
     * 投屏回调
     */
    private ScreenCastManager.OnCastStateListener castStateListener = new ScreenCastManager.OnCastStateListener() {
        @Override
        public void onClientConflict() {
            // Another client took over casting. showSingleClientDialog pauses playback and only
            // offers a way out of the page.
            showSingleClientDialog();
        }
    };

    private void checkNetworkAndLoad() {
        // The URL observer is registered before the network check, so a later result still reaches
        // the player through setRemoteData.
        observeVideoUrl();
        if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
            // Playback starts only after the tests loaded with status 1; any other result,
            // including null, blocks playback with the load-failure dialog.
            viewModel.loadTests().observe(this, new Observer<Result>() {
                @Override
                public void onChanged(@Nullable Result result) {
                    if (result != null && result.getStatus() == 1) {
                        playLocalOrOnline();
                    } else {
                        showLoadFailDialog();
                    }
                }
            });
            // The player config request runs in parallel with the test load and its result is not
            // observed here.
            fetchPlayerConfig();
        } else {
            showNetworkTip();
        }
    }

    private void prepareTestView() {
        // The test view is built once and reused for every test item.
        if (testView == null) {
            testView = new VideoTestView(getApplicationContext());
            testView.setCallBackListener(new VideoTestView.CallBackListener() {
                @Override
                public void onSubmit(TestItem testItem, List<String> answers) {
                    // Only students submit answers; for other callers, submitting does nothing.
                    if (!StringUtils2.isEqual("student", comeFrom)) {
                        return;
                    }
                    submitTestAnswer(testItem, answers);
                }

                @Override
                public void onContinue() {
                    // Removes the question overlay and restarts playback together with a fresh
                    // start report.
                    videoPlayer.getUpperView().removeAllViews();
                    startPlayback();
                }

                @Override
                public void onBack() {
                    onBackPressed();
                }
            });
        }
    }

    private void initPlayer() {
        videoPlayer = (CourseVideoPlayer) findViewById(R.id.cvPlayer);
        clarityView = createClarityView();
        // Player options are applied once to the view. The event and progress listeners defined at
        // the end of this class drive all reporting.
        new VideoOptionBuilder()
                .setDismissControlTime(4000)
                .setRotateViewAuto(true)
                .setBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        onBackPressed();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                })
                .setIsTouchWiget(true)
                .setNeedLockFull(true)
                .setLockLand(false)
                .setShowFullAnimation(false)
                .setLockClickListener(new LockClickListener() {
                    @Override
                    public void onLockClick(View view, boolean isLocked) {

                    }
                })
                .setCacheWithPlay(true)
                .setRotateWithSystem(false)
                .setShowPauseCover(true)
                .setVideoAllCallBack(new PlayerEventListener())
                .setProgressListener(new ProgressListener())
                .setClarityChangeListener(clarityChangeListener)
                .build(videoPlayer);
        videoPlayer.setOnTouchSurfaceListener(playerStateListener);
        videoPlayer.setWifiDialogClickListener(wifiDialogListener);
        videoPlayer.setPlayerSize(650, 500);
        // The note button can be absent from the layout, so it is only wired when present; the
        // screenshot button below is used without that check.
        if (videoPlayer.getWriteNoteButton() != null) {
            videoPlayer.getWriteNoteButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    openNoteEditor();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        videoPlayer.setShotscreenEnable(true);
        videoPlayer.getShotScreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Takes a frame from the player and passes the bitmap to saveScreenshot, which
                // asks for storage permission first.
                videoPlayer.takeScreenshot(new VideoShotListener() {
                    @Override
                    public void onShot(Bitmap bitmap) {
                        saveScreenshot(bitmap);
                    }
                });
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }


    /**
     * 获取视频播放地址
     */
    private void observeVideoUrl() {
        // Gets the play URL from the view model. On status 1 the data string goes to the player as
        // remote data; null and other statuses are ignored. The retry callback registers a new
        // request.
        viewModel.loadVideoUrl(getApplicationContext(), this, new ActionCallback() {
            @Override
            public void onRetry() {
                observeVideoUrl();
            }
        }).observe(this, new Observer<Result>() {
            @Override
            public void onChanged(@Nullable Result result) {
                if (result == null) {
                    return;
                }
                if (result.getStatus() == 1) {
                    if (videoPlayer != null) {
                        videoPlayer.setRemoteData((String) result.getData());
                    }
                }
            }
        });
    }

    private void fetchPlayerConfig() {
        // Loads the player configuration. Only the retry path is handled here.
        viewModel.loadPlayerConfig(getApplicationContext(), this, new ActionCallback() {
            @Override
            public void onRetry() {
                fetchPlayerConfig();
            }
        });
    }

    private void registerCloseVideoReceiver() {
        // Finishes the page when another component sends this action. The receiver is registered
        // with the broadcast permission returned by PermissionHelper, and finish is posted to the
        // handler.
        IntentFilter filter = new IntentFilter("com.elnoren.fanya.aphone.bcr.close.video");
        closeVideoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();//关闭当前页面
                    }
                });
            }
        };
        registerReceiver(closeVideoReceiver, filter, PermissionHelper.getBroadcastPermission(this), null);
    }

    private void registerHomeKeyReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // The system sends ACTION_CLOSE_SYSTEM_DIALOGS with the extra reason "homekey" when the
        // Home key is pressed. Only that reason stops casting and sends a pause report; the player
        // itself is paused later by onPause.
        homeKeyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                            String reason = intent.getStringExtra("reason");
                            if (StringUtils2.isEqual(reason, "homekey")) {
                                ScreenCastManager.getInstance().stopCast();//关闭投屏
                                reportPause();
                            }
                        }
                    }
                });
            }
        };
        registerReceiver(homeKeyReceiver, filter);
    }


    /**
     * Saves the current position and the furthest position reached. For example, current 30000
     * with a stored max of 45000 saves 30000 and 45000, while current 50000 raises the max to
     * 50000.
     */
    private void saveProgress() {
        int currentPosition = videoPlayer.getCurrentPositionWhenPlaying();
        // When the player reports state 6, the full duration is saved instead of the current
        // position.
        if (videoPlayer.getCurrentState() == 6) {
            currentPosition = videoPlayer.getDuration();
        }
        int lastProgress = videoPlayer.getLastPlayedProgressMax();
        if (lastProgress < currentPosition) {
            lastProgress = currentPosition;
        }
        viewModel.saveProgress(getApplicationContext(), currentPosition, lastProgress);
    }

    /**
     * 投屏传递三条视频链接，对应链接为空则标记为 ""
     */
    private void castVideoLines() {
        ClassCastScreenManager cast = ClassCastScreenManager.getInstance();
        // Only cast mode 1 hands the video to casting. The activity then finishes even if there
        // was no line to cast.
        if (cast.getCastMode() == 1) {
            String standardUrl = "", HDUrl = "", UHDUrl = "";
            List<VideoLineBean> videoLines = viewModel.getCourseVideo().getVideoLines();
            if (videoLines != null) {
                for (VideoLineBean vl : videoLines) {
                    // Resolution 1 fills the standard URL, 2 the HD URL and 3 the UHD URL. Other
                    // values are ignored, and a later line with the same resolution replaces an
                    // earlier one.
                    if (vl.getResolution() == 1) {
                        standardUrl = vl.getLineUrl();
                    } else if (vl.getResolution() == 2) {
                        HDUrl = vl.getLineUrl();
                    } else if (vl.getResolution() == 3) {
                        UHDUrl = vl.getLineUrl();
                    }
                }
            }
            if (videoLines != null && !videoLines.isEmpty()) {
                // The first line's URL is passed as the main URL, followed by the three resolution
                // slots, which stay "" when no line matched.
                cast.castVideo(this, videoLines.get(0).getLineUrl(), UHDUrl,
                        HDUrl, standardUrl, viewModel.getCourseVideo().getTitle());
            }
            finish();
        }
    }

    /**
     * Must run after the player is prepared, because the seek position depends on the player's
     * duration. It restores the furthest watched progress and where to start playing.
     */
    private void restorePlaybackProgress() {
        CoursePlayRecord record = viewModel.getPlayRecord(getApplicationContext());
        int lastProgress = viewModel.getLastPlayedProgressMax(getApplicationContext(), record);
        videoPlayer.setLastPlayedProgressMax(lastProgress);
        long duration = videoPlayer.getDuration();
        long position = viewModel.getSeekOnStart(getApplicationContext(), record, duration);
        videoPlayer.setSeekOnStart(position);
    }

    /**
     * The dialog is built once and shown only when not already showing, so repeated playback
     * errors do not stack dialogs.
     */
    private void showVideoLineDialog() {
        if (networkDialog == null) {
            networkDialog = new AlertDialogBuilder(this);
            networkDialog.setTitle(R.string.video_play_tips);
            networkDialog.setMessage(R.string.please_check_network_or_change_line);
            networkDialog.setPositiveButton(R.string.video_retry, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    int index = clarityView.getSelectLinePosition();
                    clarityView.setSelectLinePosition(index + 1);
                    VideoLineBean videoLineBean = clarityView.getCurrentClarity();
                    switchClarity(videoLineBean);
                }
            });

            networkDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    onBackPressed();
                }
            });
            networkDialog.setCancelable(false);
        }
        if (!networkDialog.isShowing()) {
            networkDialog.show();
        }
    }

    private ClarityChangeListener clarityChangeListener = new ClarityChangeListener() {
        @Override
        public void onClarityChangeSuccess(ClarityItem clarityItem) {
            selectLinePosition = clarityView.getSelectLinePosition();
            selectClarityPosition = clarityView.getSelectClarityPosition();
        }

        @Override
        public void onClarityChangeFailed(ClarityItem clarityItem) {
            // Rolls the clarity view back so its selection matches what is still playing.
            clarityView.setSelectLinePosition(selectLinePosition);
            clarityView.setSelectClarityPosition(selectClarityPosition);
        }
    };


    /**
     * Shown when the tests fail to load; its only button leaves the page, so playback never starts
     * without tests.
     */
    private void showLoadFailDialog() {
        AlertDialogBuilder dialog = new AlertDialogBuilder(this);
        dialog.setTitle(R.string.tip_title);
        dialog.setMessage(R.string.load_test_fail_tip);
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                onBackPressed();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    private void playLocalOrOnline() {
        String videoId = viewModel.getCourseVideo().getObjectid();
        // A downloaded copy is looked up as the object id plus ".mp4" in the download video
        // directory. If it exists, it takes priority over online lines.
        File localFile = new File(DownloadPaths.VIDEO_DIR + File.separator + videoId + ".mp4");
        if (localFile.exists()) {//本地视频
            viewModel.loadLocalVideo(localFile.getAbsolutePath()).observe(this, new Observer<Map<String, Object>>() {
                @Override
                public void onChanged(@Nullable Map<String, Object> result) {
                    // A local file has a single source, so the clarity label is hidden.
                    if (videoPlayer.getTvClarity() != null) {
                        videoPlayer.getTvClarity().setVisibility(View.GONE);
                    }
                    String path = (String) result.get("videoPath");
                    // The view model result map carries the playable path under "videoPath" and
                    // the encryption flag under "isEncrypt".
                    encrypted = (boolean) result.get("isEncrypt");
                    String localUrl = "file://" + path;
                    videoPlayer.setUpUrl(localUrl, false, viewModel.getCourseVideo().getTitle());
                    videoPlayer.startPlayLogic();
                }
            });
        } else {
            // Online playback shows the clarity label and fills the clarity view from the course
            // video, then starts the selected line.
            if (videoPlayer.getTvClarity() != null) {
                videoPlayer.getTvClarity().setVisibility(View.VISIBLE);
            }
            videoPlayer.setClarityView(clarityView);
            clarityView.setVideoData(viewModel.getCourseVideo());
            switchClarity(clarityView.getCurrentClarity());
        }
    }

    private ClarityItem toClarityItem(VideoLineBean videoLine) {
        ClarityItem item = new ClarityItem();
        item.setClarityString(videoLine.getPx());
        item.setUrl(videoLine.getLineUrl());
        // Resolution is stored as a decimal string; for example, resolution 2 becomes type "2".
        item.setType("" + videoLine.getResolution());//画质
        return item;
    }

    /**
     * 播放画质切换
     *
     * @param videoLineBean 画质
     */
    private void switchClarity(VideoLineBean videoLineBean) {
        // Sets the line up, updates the label text and starts playback. This serves the first play
        // and the retries after an error.
        final ClarityItem item = toClarityItem(videoLineBean);
        videoPlayer.setUpClarity(item, false, viewModel.getCourseVideo().getTitle());
        videoPlayer.getTvClarity().setText(videoLineBean.getPx());
        videoPlayer.getTvClarity().setEnabled(true);
        videoPlayer.startPlayLogic();
    }

    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // The task posts itself again before checking state, so the chain continues while
            // paused and resumes reporting once playing. Only removeCallbacksAndMessages ends it.
            handler.postDelayed(progressRunnable, viewModel.getReportInterval());
            if (videoPlayer.isInPlayingState()) {
                reportPlayerState(CommiteProgressType.TYPE_PLAYING.ordinal(), 0);
            }
        }
    };

    /**
     * Position before a drag, captured on touch down or on seek start. It is sent as the position
     * argument of the drag report.
     */
    private int currentPosition = 0;

    private void commitDragProgress(int position) {
        // Reports the new position as the played time and the pre-drag position alongside it. For
        // example, a drag from 60000 to 90000 sends (DRAG, 90000, 60000).
        reportProgress(CommiteProgressType.TYPE_DRAG.ordinal(), position, currentPosition);
    }

    /**
     * 保存图片到图库
     *
     * @param bitmap 图片bitmap
     */
    private void saveScreenshot(final Bitmap bitmap) {
        RxPermissions rxPermissions = new RxPermissions(CoursePlayerActivity.this);
        // Writing requires the storage permission; if it is denied, only a toast is shown.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(s -> {
                    if (s) {
                        try {
                            File sdFile = DirectoryManager.getInstance().getDir("images");
                            if (!sdFile.exists()) {
                                sdFile.mkdirs();
                            }
                            // A timestamp file name gives each screenshot its own file in the
                            // "images" directory, which is created if missing.
                            File saveFile = new File(sdFile, System.currentTimeMillis() + ".jpg");
                            if (!saveFile.exists()) {
                                saveFile.createNewFile();
                            }
                            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(saveFile));
                            // Full-quality JPEG. The file is then registered with MediaStore by
                            // its absolute path so it shows up in the gallery.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                            bos.flush();
                            bos.close();
                            //插入到系统图库
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                            String filePath = saveFile.getAbsolutePath();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            ToastUtils2.showShort(CoursePlayerActivity.this, getString(R.string.preview_image_save));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastHelper.show(CoursePlayerActivity.this, getResources().getString(R.string.public_permission_external_storage_failed));
                    }
                });
    }


    private OnTouchSurfaceListener playerStateListener = new OnTouchSurfaceListener() {
        @Override
        public void onTouchDown() {
            // Remembers where playback was when the finger went down, as the drag start for the
            // report.
            currentPosition = videoPlayer.getCurrentPositionWhenPlaying();
        }

        @Override
        public void onTouchUp(boolean isSeeking, int touchPosition) {
            if (isSeeking) {
                int position = touchPosition;
                // Negative touch positions are clamped to 0 before the drag report.
                if (position < 0) {
                    position = 0;
                }
                commitDragProgress(position);//拖动了进度条 如果拖动了进度条，保存当前的观看记录
            }
        }
    };


    private WifiDialogClickListener wifiDialogListener = new WifiDialogClickListener() {
        @Override
        public void onCancel() {
            // Declining playback on a non-Wi-Fi connection leaves the page; confirming starts a
            // new reporting cycle.
            finish();
        }

        @Override
        public void onConfirm() {
            reportPlayStart();
        }
    };

    /**
     * Shown when there is no network at load time; OK leaves the page since nothing can be played.
     */
    public void showNetworkTip() {
        AlertDialogBuilder dialog = new AlertDialogBuilder(this);
        dialog.setCancelable(false);
        dialog.setTitle(android.R.string.dialog_alert_title);
        dialog.setMessage(R.string.course_play_network_tip);
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onBackPressed();
            }
        });
        dialog.show();
    }

    public void showSingleClientDialog() {
        // Playback is paused and reported before the dialog, which only offers a way out.
        pausePlayback();
        AlertDialogBuilder dialog = new AlertDialogBuilder(this);
        dialog.setCancelable(false);
        dialog.setTitle(android.R.string.dialog_alert_title);
        dialog.setMessage(R.string.page_only_one_client);
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onBackPressed();
            }
        });
        dialog.show();
    }

    private void submitTestAnswer(TestItem testItem, List<String> answers) {
        // Sends the answers with the video's class id. The retry callback resubmits the same
        // captured item and answers.
        viewModel.submitTestAnswer(getApplicationContext(), testItem, answers,
                viewModel.getCourseVideo().getClazzId(), this, new ActionCallback() {
                    @Override
                    public void onRetry() {
                        submitTestAnswer(testItem, answers);
                    }
                });
    }

    /**
     * Maps player events to progress reports, local saves and error handling.
     */
    public class PlayerEventListener extends VideoAllCallBack {

        @Override
        public void onClickStartIcon(String url, Object... objects) {
            // Sends only the start report; the periodic reporting chain is not scheduled here.
            reportPlayerState(CommiteProgressType.TYPE_START.ordinal(), 0);//开始播放
        }

        @Override
        public void onClickStop(String url, Object... objects) {
            reportPause();//暂停后,取消未来时间的视频时长回调
        }

        @Override
        public void onAutoComplete(String url, Object... objects) {
            // Periodic reports stop first, then completion is reported with the full duration as
            // the played time, and the final position is saved.
            handler.removeCallbacksAndMessages(null);
            int playProgress = videoPlayer.getDuration();
            reportProgress(CommiteProgressType.TYPE_COMPLETE.ordinal(), playProgress, 0);
            saveProgress();
        }

        @Override
        public void onPlayError(String url, Object... objects) {
            handler.removeCallbacksAndMessages(null);
            // Errors with an empty URL are ignored.
            if (StringUtils2.isEmpty(url)) {
                return;
            }
            Uri uri = Uri.parse(url);
            // Only http or https sources offer a line switch, so errors on local file playback
            // show no dialog.
            if (uri.getScheme() != null && (uri.getScheme().equals("http") || uri.getScheme().equals("https"))) {
                showVideoLineDialog();
            }
        }

        @Override
        public void onTouchSeekFinished(String url, Object... objects) {
            if (objects == null || objects.length <= 0) {
                return;
            }
            // The event arguments hold the new position first and a completion flag second; a drag
            // is reported only once the seek is complete.
            int position = (int) objects[0];
            boolean isComplete = (boolean) objects[1];
            if (isComplete) {
                commitDragProgress(position);
            }
        }

        @Override
        public void onSeekFinished(String url, Object... objects) {
            if (objects == null || objects.length <= 0) {
                return;
            }
            int position = (int) objects[0];
            boolean isComplete = (boolean) objects[1];
            if (isComplete) {
                commitDragProgress(position);
            }
        }

        @Override
        public void onSeekStart(String url, Object... objects) {
            if (objects == null || objects.length <= 0) {
                return;
            }
            // Seek start records the position before the seek, just as touch down does.
            currentPosition = (int) objects[0];
        }

        @Override
        public void onPlayStateChanged(String url, Object... objects) {
            // Any state change that leaves the player paused sends a pause report and stops
            // periodic reporting.
            if (videoPlayer.isPaused()) {
                reportPause();
            }
        }

        @Override
        public void onClickResumeFullscreen(String url, Object... objects) {
            reportPlayStart();
        }

        @Override
        public void onClickResume(String url, Object... objects) {
            reportPlayStart();
        }

        @Override
        public void onClickStopFullscreen(String url, Object... objects) {
            reportPause();
        }

        @Override
        public void onPrepared(String url, Object... objects) {
            // Restores progress first so that the start report uses the restored seek point. The
            // clarity selection is then recorded as the baseline for failure rollback, and the
            // note and screenshot buttons appear.
            restorePlaybackProgress();
            reportPlayStartAtSeek();
            selectLinePosition = clarityView.getSelectLinePosition();
            selectClarityPosition = clarityView.getSelectClarityPosition();
            if (videoPlayer.getWriteNoteButton() != null) {
                videoPlayer.getWriteNoteButton().setVisibility(View.VISIBLE);
            }
            videoPlayer.getShotScreenButton().setVisibility(View.VISIBLE);
        }

    }

    /**
     * Watches playback progress to trigger embedded tests and to save progress locally in steps.
     */
    public class ProgressListener extends lib.core.video.player.listener.ProgressListener {
        @Override
        public void onProgress(int percent, int progress, int max) {
            // A test item matching this progress pauses playback and replaces whatever is in the
            // upper overlay with the question view.
            TestItem testItem = viewModel.findTestItem(progress);
            if (testItem != null) {
                pausePlayback();
                prepareTestView();
                testView.setTestData(testItem);
                videoPlayer.getUpperView().removeAllViews();
                videoPlayer.setUpperView(testView);
            }
            if (Math.abs(progress - lastProgress) >= SEEK_THRESHOLD_MS) {
                // This local value shadows the field. The field is updated through the qualified
                // name on the next lines, which makes the saved progress the new threshold
                // baseline.
                int lastProgress = videoPlayer.getLastPlayedProgressMax();
                CoursePlayerActivity.this.viewModel.saveProgress(getApplicationContext(), progress, lastProgress);
                CoursePlayerActivity.this.lastProgress = progress;
            }
        }
    }

    private void openNoteEditor() {
        String courseInfo = viewModel.getNoteInfo();
        // Without note info from the view model, the button does nothing.
        if (CommonUtils.isBlank(courseInfo)) {
            return;
        }
        ShareHelper.open(this,
                null,
                11,
                viewModel.getCourseVideo().getObjectid(),
                false,
                true,
                true,
                true,
                true,
                courseInfo);
    }

    /**
     * The bundle, when given, is attached under the "args" extra.
     */
    public void sendPlayerBroadcast(String action, Bundle bundle) {
        Intent intent = new Intent();
        intent.setAction(action);
        if (bundle != null) {
            intent.putExtra("args", bundle);
        }
        sendBroadcast(intent);
    }

    public static void applyNavigationBarColor(Activity context) {
        // Below API level M the navigation bar is left as it is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        context.getWindow().setNavigationBarColor(android.graphics.Color.TRANSPARENT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onKeyDown, onStart and onStop only add tracing hooks around the default behaviour.
        NBSActionInstrumentation.onKeyDownAction(keyCode, CoursePlayerActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CoursePlayerActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CoursePlayerActivity.class.getName());
        super.onStop();
    }
}
