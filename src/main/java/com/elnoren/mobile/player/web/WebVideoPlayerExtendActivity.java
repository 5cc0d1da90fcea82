/*
 * Plays a video series from the "videoListString" extra and reports playback events through
 * DotViewModel. Setup and playback follow the same path as WebVideoPlayerActivity, except that the
 * extended parse keeps a VideoSeriesExtendInfo and the current videoId. Tab clicks update that
 * videoId. A Handler drives the reporting: startReportTimer sends a start report and schedules
 * periodicReporter. periodicReporter sends a playing report every refreshIntervalMs and
 * reschedules itself until stopReportTimer sends a stop report and removes it.
 * PlaybackStateListener and the onResume/onPause pair decide when these two methods run.
 */
package com.elnoren.mobile.player.web;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.elnoren.mobile.R;
import com.elnoren.mobile.player.dot.DotViewModel;
import com.elnoren.mobile.player.dot.SubjectDotType;
import com.elnoren.mobile.player.web.model.VideoSeriesExtendInfo;
import com.elnoren.mobile.player.web.model.VideoSeriesInfo;
import com.elnoren.mobile.player.web.model.VideoSeriesItem;
import com.elnoren.videoplayer.model.ClarityItem;
import com.elnoren.videoplayer.model.VideoAddress;
import com.elnoren.videoplayer.model.VideoItem;
import com.elnoren.videoplayer.player.ListVideoPlayer;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;
import lib.app.mobile.chat.ChatConstants;
import lib.common.core.ShareHelper;
import lib.app.mobile.webvideo.parser.VideoListParser;
import media.player.core.builder.VideoOptionBuilder;
import lib.app.video.callback.listener.LockClickListener;
import lib.app.video.callback.listener.SimpleVideoCallback;
import lib.app.video.manager.VideoManager;
import media.player.core.utils.OrientationHelper;
import lib.app.video.widget.tab.RightTabListener;
import lib.common.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class WebVideoPlayerExtendActivity extends BaseActivity {

    /**
     * Delay between playing reports, 5000 ms, used both for the first post and each repost.
     */
    public final int refreshIntervalMs = 5000;

    public ListVideoPlayer player;

    public OrientationHelper controller;

    public WebViewModel viewModel;

    /**
     * Sends the start, playing and stop reports built in reportDotEvent.
     */
    public DotViewModel dotViewModel;

    public VideoListParser videoListLoader;

    public List<VideoSeriesItem> seriesItems = new ArrayList<>();

    /**
     * Null until the extended parse succeeds; every report passes it to DotViewModel.
     */
    public VideoSeriesExtendInfo seriesInfo;

    public NBSTraceUnit traceUnit;

    /**
     * Id of the entry now selected, set from the play position at parse time and on each tab
     * click; empty until then.
     */
    public String videoId = "";

    /**
     * Created with the looper of the constructing thread, the main thread for an activity, so
     * periodicReporter runs there.
     */
    public Handler handler = new Handler();

    /**
     * Sends the player's total duration, not the current position, in whole seconds. Integer
     * division truncates, so 125400 ms becomes 125.
     */
    private void reportDotEvent(int messageType) {
        int seconds = player.getDuration() / 1000;
        dotViewModel.reportDot(seriesInfo, videoId, seconds, messageType);
    }

    private void openLink(String url) {
        ShareHelper.open(this, null,
                11,
                url,
                null,
                false,
                true,
                true,
                true,
                false,
                null,
                false,
                -1,
                "",
                null,
                null,
                "",
                "",
                "",
                ChatConstants.SOURCE_DEFAULT);
    }

    private void loadVideoList() {

        videoListLoader = new VideoListParser();

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) return;

        String listInfo = bundle.getString("videoListString");
        // parseExtend is used instead of parse so the info object carries the extended fields the
        // reports need.
        videoListLoader.parseExtend(listInfo, new VideoListParser.OnParseListener() {
            @Override
            public void onParsed(VideoSeriesInfo info, List<VideoSeriesItem> items) {
                if (items == null) return;

                // The listener type is VideoSeriesInfo, so this relies on parseExtend supplying a
                // VideoSeriesExtendInfo; any other type makes the cast throw.
                VideoSeriesExtendInfo seriesInfo = (VideoSeriesExtendInfo) info;
                // The local variable shadows the field, so the field is assigned explicitly for
                // reportDotEvent to use later.
                WebVideoPlayerExtendActivity.this.seriesInfo = seriesInfo;

                // Replaced rather than appended so positions keep matching the player's list.
                seriesItems.clear();
                seriesItems.addAll(items);

                List<VideoItem> videoItems = buildVideoItems(seriesItems);

                if (videoItems == null || videoItems.isEmpty()) {
                    return;
                }

                if (videoItems.size() == 1) {
                    player.setCollectionButtonVisibility(false);
                }

                player.setVideoList(videoItems, false);

                int position = seriesInfo.getPlayPosition();
                // videoId is set before startPlay so the first start report, sent once playback is
                // prepared, carries the right id.
                videoId = seriesItems.get(position).getVideoId();
                player.setPlayingPosition(position);
                String subtitleUrl = seriesItems.get(position).getSubtitleUrl();
                if (!StringUtils2.isEmpty(subtitleUrl)) {
                    viewModel.loadSubtitle(getApplicationContext(), subtitleUrl);
                }

                player.startPlay();
            }
        });
    }

    /**
     * Same setup as the basic player, plus DotViewModel and a PlaybackStateListener that drives
     * the report timer.
     */
    private void initPlayer() {
        player = (ListVideoPlayer) findViewById(R.id.lvPlayer);

        viewModel = ViewModelProviders.of(this).get(WebViewModel.class);
        dotViewModel = ViewModelProviders.of(this).get(DotViewModel.class);

        viewModel.getSubtitle().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String content) {
                if (StringUtils2.isEmpty(content)) return;

                player.setSubtitle(content);
            }
        });


        controller = new OrientationHelper(this, player);
        new VideoOptionBuilder()
                .setDismissControlTime(4000)
                .setBackEnabled(true)
                .setBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        onBackPressed();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                })
                .setRotateWithSystem(true)
                .setLockLand(true)
                .setShowFullAnimation(false)
                .setNeedLockFull(false)
                .setLockClickListener(new LockClickListener() {
                    @Override
                    public void onLockClick(View view, boolean isOpen) {
                        // An open lock disables the OrientationHelper, so device rotation leaves
                        // the screen as it is until unlocked.
                        controller.setEnabled(!isOpen);
                    }
                })
                .setTouchGestureEnabled(true)
                .setSeekGestureEnabled(true)
                .setFullscreenClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        controller.toggleByClick();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                })
                .setVideoCallback(new PlaybackStateListener())
                .setCacheEnabled(true)
                .build(player);

        player.setRightTabListener(new RightTabListener() {
            @Override
            public void onTabItemClick(VideoItem item, int position) {
                // The tab position indexes seriesItems, relying on the same order as the player's
                // list.
                String subtitleUrl = seriesItems.get(position).getSubtitleUrl();
                if (!StringUtils2.isEmpty(subtitleUrl)) {
                    viewModel.loadSubtitle(getApplicationContext(), subtitleUrl);
                }
                // Updated after the subtitle request, so any later report carries the newly chosen
                // entry's id.
                videoId = seriesItems.get(position).getVideoId();
            }

        });
    }

    /**
     * Null for null or empty input, otherwise one VideoItem per entry in order. An entry without
     * clarities but with a video URL gets one "HD" clarity using that URL. An entry with neither
     * gets an empty list.
     */
    private List<VideoItem> buildVideoItems(List<VideoSeriesItem> items) {

        if (items == null || items.isEmpty()) {
            return null;
        }

        List<VideoItem> list = new ArrayList<>();
        for (VideoSeriesItem item : items) {
            VideoItem videoItem = new VideoItem();
            videoItem.setName(item.getVideoName());
            VideoAddress address = new VideoAddress();

            List<ClarityItem> clarities = item.getClarityList();
            if (clarities == null) {
                clarities = new ArrayList<>();
            }

            if (clarities.isEmpty() && !StringUtils2.isEmpty(item.getVideoUrl())) {
                ClarityItem clarityItem = new ClarityItem();
                clarityItem.setType("HD");
                clarityItem.setUrl(item.getVideoUrl());
                clarityItem.setClarityString(getString(R.string.clarity_HD));

                clarities.add(clarityItem);
            }

            address.setCarityList(clarities);
            videoItem.setAddress(address);

            list.add(videoItem);
        }

        return list;
    }


    @Override
    public void onBackPressed() {

        // When the OrientationHelper reports screen type 0, the player is clicked before the
        // callback is cleared and the activity finished.
        if (controller != null && controller.getScreenType() == 0) {
            player.performClick();
        }
        player.setVideoAllCallBack(null);
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(WebVideoPlayerExtendActivity.class.getName());
        super.onCreate(savedInstanceState);

        setNavigationBarTransparent(this);
        setContentView(R.layout.layout_web_video_player);

        initPlayer();

        loadVideoList();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases every player held by VideoManager, then the OrientationHelper.
        VideoManager.releaseAll();
        if (controller != null) {
            controller.release();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        player.onVideoPause();

        // The stop report is sent only when the player actually reports paused after onVideoPause.
        if(player.isPaused()) {
            stopReportTimer();
        }

    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(WebVideoPlayerExtendActivity.class.getName());
        super.onResume();


        player.onVideoResume();
        // Reporting restarts only if playback resumed; a video the user left paused stays
        // unreported.
        if(player.isPlaying()) {
            startReportTimer();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }


    public static void setNavigationBarTransparent(Activity activity) {

        // Below API 23 (M) the navigation bar is left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        Window window = activity.getWindow();
        window.setNavigationBarColor(Color.TRANSPARENT);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, WebVideoPlayerExtendActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(WebVideoPlayerExtendActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(WebVideoPlayerExtendActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(WebVideoPlayerExtendActivity.class.getName());
        super.onStop();
    }

    /**
     * Sends the periodic playing report, using the ordinal of TYPE_PLAYING as the message type.
     */
    private void reportPlaying() {
        reportDotEvent(SubjectDotType.TYPE_PLAYING.ordinal());
    }

    /**
     * Sends a start report and schedules the first playing report after refreshIntervalMs. Each
     * call posts another chain, so calls need to be paired with stopReportTimer to keep a single
     * chain running.
     */
    private void startReportTimer() {
        reportDotEvent(SubjectDotType.TYPE_START.ordinal());

        handler.postDelayed(periodicReporter, refreshIntervalMs);
    }

    /**
     * Sends a stop report, then removes every pending message on this handler. That ends all
     * periodicReporter chains, since nothing else is posted to it here.
     */
    private void stopReportTimer() {
        reportDotEvent(SubjectDotType.TYPE_STOP.ordinal());

        handler.removeCallbacksAndMessages(null);
    }

    // Reports the playing state and reschedules itself
    public Runnable periodicReporter = new Runnable() {
        // Because it reposts itself, the chain continues until stopReportTimer removes it from the
        // handler.
        @Override
        public void run() {
            reportPlaying();

            handler.postDelayed(periodicReporter, refreshIntervalMs);
        }
    };

    /**
     * Forwards each event to SimpleVideoCallback first, then starts reporting on prepare or resume
     * and stops it on completion, stop, pause or play error.
     */
    public class PlaybackStateListener extends SimpleVideoCallback {

        @Override
        public void onClickResume(String url, Object... objects) {
            super.onClickResume(url, objects);

            startReportTimer();
        }

        @Override
        public void onPrepared(String url, Object... objects) {
            super.onPrepared(url, objects);
            startReportTimer();
        }

        @Override
        public void onAutoComplete(String url, Object... objects) {
            super.onAutoComplete(url, objects);
            stopReportTimer();
        }

        @Override
        public void onClickStop(String url, Object... objects) {
            super.onClickStop(url, objects);
            stopReportTimer();
        }

        @Override
        public void onClickPause(String url, Object... objects) {
            super.onClickPause(url, objects);
            stopReportTimer();
        }

        @Override
        public void onPlayError(String url, Object... objects) {
            super.onPlayError(url, objects);
            stopReportTimer();
        }
    }

}
