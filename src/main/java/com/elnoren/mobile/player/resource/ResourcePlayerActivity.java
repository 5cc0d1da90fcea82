/*
 * Plays a video series in a player view with a side list (the right tab) for picking entries.
 * onCreate configures the player first, then chooses a loader from the intent's "from" extra. Each
 * loader ends in showPlaylist, which fills the tab, selects the entry to resume and calls
 * playVideo. playVideo either streams the item or, when a local file exists, waits for the view
 * model to resolve the real path and its encryption flag. Progress is saved through the view model
 * on playback ticks that move far enough and again on pause; seriesInfo, encrypted and
 * lastProgress are shared by all these callbacks.
 */
package com.elnoren.mobile.player.resource;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;

import com.elnoren.mobile.R;
import com.elnoren.mobile.player.resource.model.PlayerViewModel;
import com.elnoren.mobile.player.resource.model.VideoData;
import com.elnoren.mobile.player.resource.view.CXVideoRightTab;
import com.elnoren.mobile.player.web.model.VideoSeriesInfo;
import com.elnoren.mobile.player.web.model.VideoSeriesItem;
import com.elnoren.videoplayer.model.VideoItem;

import lib.common.arch.result.ApiResult;
import com.elnoren.core.BaseActivity;
import lib.common.util.StringUtils2;
import media.player.core.builder.VideoOptionBuilder;
import lib.core.video.helper.PlayerHelper;
import lib.app.video.manager.VideoManager;
import lib.core.video.player.listener.ProgressListener;
import lib.core.video.player.listener.ShareClickListener;
import lib.core.video.player.listener.VideoEventCallback;
import com.gartetor.util.TextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ResourcePlayerActivity extends BaseActivity {

    public static final String FROM_SUBSCRIPTION = "subscription";
    public static final String FROM_OPEN_COURSE = "opencource";
    public static final String FROM_TITTLE_VIDEO = "tittlevideo";
    public static final String FROM_WEB_APP = "webapp";

    /**
     * Minimum distance, in the units of the progress callback's currentTime, between two saved
     * progress values.
     */
    public static final int SEEK_THRESHOLD = 2000;

    public ResourceVideoPlayer player;
    public CXVideoRightTab rightTab;
    public PlayerViewModel viewModel;
    public Bundle extras = null;
    public PlayerHelper pageHelper;
    /**
     * Last saved time. Because the check uses the absolute difference, both forward and backward
     * jumps count: with lastProgress 10000, a tick at 11500 is skipped and a tick at 12000 (or
     * 8000) is saved.
     */
    public int lastProgress = 0;
    /**
     * Reset to false by every playVideo call and set only from the local-path lookup result;
     * passed to clearTempCache.
     */
    public boolean encrypted;
    public VideoSeriesInfo seriesInfo;

    public class ProgressReporter extends ProgressListener {

        @Override
        public void onProgress(int id, int currentTime, int duration) {
            if (Math.abs(currentTime - lastProgress) >= SEEK_THRESHOLD) {
                int videoCount = rightTab.getVideoCount();
                // The saved index is 1-based, matching onPause's index + 1 and the value
                // seekToSavedPosition passes to getPlayTime, so tab position 0 is stored as 1.
                int index = rightTab.getSelectedPosition() + 1;
                VideoSeriesItem item = rightTab.getItem(index -1);
                // Tag the entry with the series' module id so the saved record belongs to that
                // module, as onPause does.
                item.setModuleId(seriesInfo.getModuleId());
                viewModel.savePlayProgress(item, currentTime, duration, videoCount, index);
                lastProgress = currentTime;
            }
        }
    }

    public class EventReporter extends VideoEventCallback {

        @Override
        public void onPlayEvent(String eventType, Object... args) {
            super.onPlayEvent(eventType, args);
            // After default handling, every play event asks the view model to clear its temporary
            // cache for the current source.
            viewModel.clearTempCache(encrypted);
        }
    }

    public class PlaybackController implements ResourceVideoPlayer.PlayerListener {

        /**
         * Reached from the player's next button and from auto completion. The series' play record
         * is deleted first, even when no next entry exists. With 5 entries and index 3, entry 4 is
         * selected and played and true is returned; at index 4 only false is returned, so the
         * player finishes normally.
         */
        @Override
        public boolean playNext() {
            viewModel.deletePlayRecord(seriesInfo);
            int index = rightTab.getSelectedPosition();
            int count = rightTab.getVideoCount();
            if (index + 1 < count) {
                rightTab.setSelectedPosition(index + 1);
                VideoSeriesItem item = rightTab.getItem(index + 1);
                playVideo(item);
                return true;
            }
            return false;
        }

        /**
         * Used by ResourceVideoPlayer.onCompletion to decide whether default completion runs; with
         * an empty list the bound is -1, so any position counts as last.
         */
        @Override
        public boolean isLastVideo() {
            // Selected position is 0-based, so the final entry sits at count - 1.
            return rightTab.getSelectedPosition() >= rightTab.getVideoCount() - 1;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_resource_player);
        // initPlayer must come first: showPlaylist and playVideo, reached from initData, use
        // player and rightTab.
        initPlayer();
        initData();
    }

    @Override
    public void onDestroy() {
        // Players are released before the view model clears the cache of the current source.
        VideoManager.releaseAll();
        viewModel.clearTempCache(encrypted);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing before reading the position keeps the saved value at the point where playback
        // stopped.
        if (player.isPlaying())
            player.pause();
        int videoCount = rightTab.getVideoCount();
        int index = rightTab.getSelectedPosition();
        // An out-of-range selection or an empty list yields no item, so nothing is saved.
        VideoSeriesItem item = index < videoCount ? rightTab.getItem(index) : null;
        if (item == null || seriesInfo == null)
            return;
        item.setModuleId(seriesInfo.getModuleId());
        int position = player.getCurrentPositionWhenPlaying();
        int duration = player.getDuration();
        // state 6: playback has finished, so the whole video counts as watched
        if (player.getCurrentState() == 6) {
            position = player.getDuration();
        }
        viewModel.savePlayProgress(item, position, duration, videoCount,index + 1);
    }

    private void initData() {
        viewModel = ViewModelProviders.of(this).get(PlayerViewModel.class);
        extras = getIntent().getExtras();
        // May be null; every loader below then returns without showing anything.
        seriesInfo = extras.getParcelable("seriesInfo");
        // "subscription" fetches by series id, "opencource" fetches from the videoListUrl extra,
        // "tittlevideo" plays one passed item, and any other or missing value observes the view
        // model's live series list.
        String from = extras.getString("from");
        if (TextUtil.isEqual(FROM_SUBSCRIPTION, from)) {
            loadSubscriptionList();
        } else if (TextUtil.isEqual(FROM_OPEN_COURSE, from)) {
            loadListFromUrl();
        } else if (TextUtil.isEqual(FROM_TITTLE_VIDEO, from)) {
            playSingleItem();
        } else {
            observeSeriesList();
        }
    }

    private void playSingleItem() {
       // Shows a one-entry playlist built from the passed item; as with the loaders, nothing
       // without seriesInfo, which the play record and progress need.
       if (seriesInfo == null) {
           return;
       }
       VideoSeriesItem playItem = extras.getParcelable("playItem");
       List<VideoSeriesItem> items = new ArrayList<>();
       items.add(playItem);
       showPlaylist(items);
    }

    private void loadListFromUrl() {
        if (seriesInfo == null || StringUtils2.isEmpty(seriesInfo.getSeriesid())) {
            return;
        }
        String videoListUrl = extras.getString("videoListUrl");
        if (StringUtils2.isEmpty(videoListUrl)) {
            return;
        }
        viewModel.loadVideoData(videoListUrl, this, new Observer<ApiResult<VideoData>>() {
            @Override
            public void onChanged(@Nullable ApiResult<VideoData> listResource) {
                // Only a successful response whose data has result 1 shows the list; any other
                // outcome leaves the player idle.
                if (listResource.isSuccess()) {
                    VideoData videoData = listResource.data;
                    if (videoData == null)
                        return;
                    if (videoData.getResult() == 1) {
                        List<VideoSeriesItem> itemList = videoData.getItemList();
                        showPlaylist(itemList);
                    }
                }
            }
        });

    }

    private void loadSubscriptionList() {
        if (seriesInfo == null || StringUtils2.isEmpty(seriesInfo.getSeriesid())) {
            return;
        }
        viewModel.loadVideoSeries(seriesInfo.getSeriesid(), this, new Observer<ApiResult<List<VideoSeriesItem>>>() {
            @Override
            public void onChanged(@Nullable ApiResult<List<VideoSeriesItem>> listResource) {
                if (listResource.isSuccess()) {
                    List<VideoSeriesItem> videoList = listResource.data;
                    showPlaylist(videoList);
                }
            }
        });
    }

    private void observeSeriesList() {
        if (seriesInfo == null || StringUtils2.isEmpty(seriesInfo.getSeriesid())) {
            return;
        }
        // Each change of the live list re-runs showPlaylist, which reselects the entry and
        // restarts playback.
        viewModel.getVideoSeriesLiveData(seriesInfo.getSeriesid()).observe(this, new Observer<List<VideoSeriesItem>>() {
            @Override
            public void onChanged(@Nullable List<VideoSeriesItem> videoSeriesItems) {
                showPlaylist(videoSeriesItems);
            }
        });
    }

    private void showPlaylist(List<VideoSeriesItem> videoSeriesItems) {
        if (videoSeriesItems == null || videoSeriesItems.isEmpty())
            return;
        VideoData videoData = new VideoData();
        videoData.setItemList(videoSeriesItems);
        videoData.setVideo(seriesInfo);
        // The intent's "position" extra (default 0) and seriesInfo give the view model the 1-based
        // entry to resume.
        int position = getIntent().getIntExtra("position", 0);
        int index = viewModel.getCurrentPlayIndex(position, seriesInfo);
        // Clamp to the list length: a resume index of 7 with 5 entries becomes 5, then list index
        // 4, the last entry.
        if (index > videoSeriesItems.size())
            index = videoSeriesItems.size();
        // the play index is 1-based, the list is 0-based
        index = index - 1;
        // The tab is filled and selected before playVideo because seekToSavedPosition reads the
        // selected position.
        rightTab.setDataList(videoData);
        rightTab.setSelectedPosition(index);
        playVideo(videoSeriesItems.get(index));
    }

    private void playVideo(VideoSeriesItem item) {
        // Cleared up front so a streamed entry never keeps the flag of an earlier local file.
        encrypted = false;
        String path = viewModel.getLocalPath(item);
        // Without a local path or with the file gone, the item is streamed from the view model's
        // VideoItem.
        if (TextUtil.isEmpty(path) || !new File(path).exists()) {
            VideoItem videoItem = viewModel.toVideoItem(item);
            player.setUp(videoItem, false, item.getVideoName());
            seekToSavedPosition(item);
            player.startPlay();
            return;
        }
        File file = new File(path);
        // Local path resolution goes through LiveData, so setUp and start happen only in this
        // callback; the result map must carry "videoPath" and "isEncrypt".
        viewModel.loadVideoPath(file.getAbsolutePath()).observe(this, new Observer<Map<String, Object>>() {
            @Override
            public void onChanged(@Nullable Map<String, Object> result) {
                if (player.getTvClarity() != null) {
                    // The clarity view is hidden for local files only; streamed entries leave it
                    // unchanged.
                    player.getTvClarity().setVisibility(View.GONE);
                }
                String realVideoPath = (String) result.get("videoPath");
                encrypted = (boolean) result.get("isEncrypt");
                realVideoPath = "file://" + realVideoPath;
                player.setUp(realVideoPath, false, item.getVideoName());
                seekToSavedPosition(item);
                player.startPlay();
            }
        });
    }

    private void seekToSavedPosition(VideoSeriesItem item) {
        int index = rightTab.getSelectedPosition();
        // The 1-based index and the series title select the saved play time for this entry.
        int time = viewModel.getPlayTime(item, index + 1, seriesInfo.getTitle());
        // Set before startPlay in both playVideo branches so playback begins at the saved time.
        player.setSeekOnStart(time);
    }

    private void initPlayer() {
        player = findViewById(R.id.lvPlayer);
        rightTab = createRightTab();
        // Controls hide after 4000, the view rotates automatically and locks to landscape, sharing
        // is hidden with an empty listener, and looping is off while seeking and speed are on;
        // EventReporter and ProgressReporter are attached here.
        new VideoOptionBuilder()
                .setDismissControlTime(4000)
                .setShowBackButton(true)
                .setBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                })
                .setRotateViewAuto(true)
                .setLockLand(true)
                .setShowFullAnimation(false)
                .setShowShareButton(false)
                .setShareClickListener(new ShareClickListener() {
                    @Override
                    public void onShareClick(View v, boolean isFullScreen) {
                    }
                })
                .setNeedShowWifiTip(true)
                .setLooping(false)
                .setSeekEnabled(true)
                .setShowSpeed(true)
                .setVideoCallback(new EventReporter())
                .setProgressListener(new ProgressReporter())
                .build(player);
        player.setRightMenu(rightTab);
        player.setPlayerLisener(new PlaybackController());
    }

    private CXVideoRightTab createRightTab() {
        // The tab is built with the application context rather than the activity.
        CXVideoRightTab tab = new CXVideoRightTab(getApplicationContext());
        tab.setChangedListener(new CXVideoRightTab.OnVideoSelectedListener() {
            @Override
            public void onVideoSelected(VideoSeriesItem item, int index) {
                // A manual pick deletes the series' play record, as playNext does, before the
                // chosen entry starts.
                viewModel.deletePlayRecord(seriesInfo);
                playVideo(item);
            }
        });
        return tab;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player resumes on every onResume, matching the pause in onPause.
        player.resume();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
