/*
 * Plays a series of videos passed as the "videoListString" intent extra in a list-based player,
 * with subtitles and rotation control. onCreate first runs initPlayer, which binds the player, the
 * WebViewModel subtitle observer and the OrientationHelper, and only then runs loadVideoList,
 * whose parse callback uses all three. The parse callback fills seriesItems and turns each item
 * into a VideoItem through buildVideoItems. It then hands the list to the player and starts at the
 * parsed play position. seriesItems keeps the player's list order, so the play position and
 * right-tab positions both index it directly.
 */
package com.elnoren.mobile.player.web;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.elnoren.mobile.R;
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
import lib.app.mobile.webvideo.parser.VideoListParser;
import media.player.core.builder.VideoOptionBuilder;
import lib.app.video.callback.listener.LockClickListener;
import lib.app.video.dialog.WifiDialogListener;
import lib.app.video.manager.VideoManager;
import media.player.core.utils.OrientationHelper;
import lib.app.video.widget.tab.RightTabListener;
import lib.common.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class WebVideoPlayerActivity extends BaseActivity {

    /**
     * Bound from the layout in initPlayer; the parse, tab and subtitle callbacks all depend on it
     * being set first.
     */
    public ListVideoPlayer player;

    /**
     * Created in initPlayer; onBackPressed and onDestroy null-check it because they may run even
     * if setup did not finish.
     */
    public OrientationHelper controller;

    public WebViewModel viewModel;

    public VideoListParser videoListLoader;

    public NBSTraceUnit traceUnit;

    /**
     * Parsed series entries, in the same order as the VideoItems given to the player, so a player
     * or tab position is also an index here.
     */
    public List<VideoSeriesItem> seriesItems = new ArrayList<>();


    /**
     * Creates a fresh parser on each call and stops quietly when the intent has no extras; if only
     * the string extra is absent, listInfo is null and is passed on as is.
     */
    private void loadVideoList() {

        videoListLoader = new VideoListParser();

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) return;

        String listInfo = bundle.getString("videoListString");
        videoListLoader.parse(listInfo, new VideoListParser.OnParseListener() {
            @Override
            public void onParsed(VideoSeriesInfo seriesInfo, List<VideoSeriesItem> items) {
                if (items == null) return;

                // Clearing before adding makes a repeated callback replace the list rather than
                // append to it, which would shift every position.
                seriesItems.clear();
                seriesItems.addAll(items);

                List<VideoItem> videoItems = buildVideoItems(seriesItems);

                if (videoItems == null || videoItems.isEmpty()) {
                    return;
                }

                // A one-item series has nothing to pick from, so the collection button is hidden.
                if(videoItems.size() == 1) {
                    player.setCollectionButtonVisibility(false);
                }

                player.setVideoList(videoItems, false);

                // The parsed position must lie within 0 to seriesItems.size() - 1, since it is
                // used unchecked as an index two lines below.
                int position = seriesInfo.getPlayPosition();
                player.setPlayingPosition(position);
                String subtitleUrl = seriesItems.get(position).getSubtitleUrl();
                // The subtitle is fetched only for a non-empty URL; its text comes back through
                // the observer set up in initPlayer.
                if (!StringUtils2.isEmpty(subtitleUrl)) {
                    viewModel.loadSubtitle(getApplicationContext(), subtitleUrl);
                }

                player.startPlay();
            }
        });
    }

    /**
     * Sets up the player, the subtitle pipeline and the player options; must run before
     * loadVideoList.
     */
    private void initPlayer() {
        player = (ListVideoPlayer) findViewById(R.id.lvPlayer);

        viewModel = ViewModelProviders.of(this).get(WebViewModel.class);
        viewModel.getSubtitle().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String content) {
                // Empty subtitle content is ignored, so the player is never handed a blank
                // subtitle.
                if (StringUtils2.isEmpty(content)) return;

                player.setSubtitle(content);
            }
        });


        controller = new OrientationHelper(this, player);
        // Controls hide after 4000 ms, the back button routes through onBackPressed, and the
        // fullscreen button hands rotation to the OrientationHelper.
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
                        // While the lock is open the OrientationHelper is disabled, so rotating
                        // the device does not change the screen; unlocking enables it again.
                        controller.setEnabled(!isOpen);
                    }
                })
                .setTouchGestureEnabled(true)
                .setSeekGestureEnabled(true)
                .setCacheEnabled(true)
                .setFullscreenClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        controller.toggleByClick();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                })
                .build(player);

        player.setRightTabListener(new RightTabListener() {
            @Override
            public void onTabItemClick(VideoItem item, int position) {
                // The tab position indexes seriesItems, which relies on it matching the order of
                // the VideoItems given to the player.
                String subtitleUrl = seriesItems.get(position).getSubtitleUrl();
                if(!StringUtils2.isEmpty(subtitleUrl)) {
                    viewModel.loadSubtitle(getApplicationContext(), subtitleUrl);
                }
            }

        });

        player.setWifiDialogClickListener(new WifiDialogListener() {
            @Override
            public void onCancel() {
                // Cancelling the Wi-Fi dialog closes the activity; confirming takes no action
                // here.
                WebVideoPlayerActivity.this.finish();
            }

            @Override
            public void onConfirm() {

            }
        });
    }


    /**
     * Returns null for a null or empty input, otherwise one VideoItem per entry in the same order.
     * An entry's own clarity list is used when it has one. For example, an entry with no clarities
     * and a non-empty video URL gets a single "HD" clarity pointing at that URL. An entry with
     * neither gets an empty clarity list.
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

            List<ClarityItem> claritys = item.getClarityList();
            if (claritys == null) {
                claritys = new ArrayList<>();
            }

            if (claritys.isEmpty() && !StringUtils2.isEmpty(item.getVideoUrl())) {
                ClarityItem clarityItem = new ClarityItem();
                clarityItem.setType("HD");
                clarityItem.setUrl(item.getVideoUrl());
                clarityItem.setClarityString(getString(R.string.clarity_HD));

                claritys.add(clarityItem);
            }

            address.setCarityList(claritys);
            videoItem.setAddress(address);

            list.add(videoItem);
        }

        return list;
    }


    /**
     * When the OrientationHelper reports screen type 0, the player is clicked first. The player's
     * callback is cleared before the activity is finished.
     */
    @Override
    public void onBackPressed() {

        if(controller != null && controller.getScreenType() == 0) {
            player.performClick();
        }
        player.setVideoAllCallBack(null);
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(WebVideoPlayerActivity.class.getName());
        super.onCreate(savedInstanceState);

        setNavigationBarTransparent(this);
        // The layout must be set before initPlayer, which looks up the player view in it.
        setContentView(R.layout.layout_web_video_player);

        initPlayer();

        loadVideoList();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases every player held by VideoManager, then the OrientationHelper's own resources.
        VideoManager.releaseAll();
        if(controller != null) {
            controller.release();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        player.onVideoPause();

    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(WebVideoPlayerActivity.class.getName());
        super.onResume();

        player.onVideoResume();

        NBSAppInstrumentation.activityResumeEndIns();
    }


    /**
     * Static so any activity can use it; below API 23 (M) it leaves the navigation bar unchanged.
     */
    public static void setNavigationBarTransparent(Activity activity) {

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        Window window = activity.getWindow();
        window.setNavigationBarColor(Color.TRANSPARENT);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode , WebVideoPlayerActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(WebVideoPlayerActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        // The state monitor is told of the start before the superclass call, and the start end
        // marker after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(WebVideoPlayerActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(WebVideoPlayerActivity.class.getName());
        super.onStop();
    }
}
