/*
 * Binds one video series screen to its remote repository and three local stores: the play list
 * store, the local video store and the play record store. Loads of series data are passed straight
 * to the repository together with the caller's lifecycle owner and observer. The play list row for
 * a series holds the episode to resume and the time to resume from. getCurrentPlayIndex and
 * getPlayTime read that row, getPlayTime inserts one when none exists, and savePlayProgress
 * updates it and also writes a separate play record. toVideoItem turns series items into player
 * items, and loadVideoPath decrypts a path off the main thread and delivers it through LiveData.
 */
package com.elnoren.mobile.player.resource.model;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.elnoren.mobile.R;
import com.elnoren.mobile.player.web.model.VideoSeriesInfo;
import com.elnoren.mobile.player.web.model.VideoSeriesItem;
import com.elnoren.video.database.SSVideoLocalVideoBean;
import com.elnoren.video.database.SSVideoPlayListBean;
import com.elnoren.video.document.VideoPlayRecordInfo;
import com.elnoren.videoplayer.model.ClarityItem;
import com.elnoren.videoplayer.model.VideoAddress;
import com.elnoren.videoplayer.model.VideoItem;

import com.gartetor.util.TextUtil;
import lib.common.arch.result.ApiResult;
import lib.common.util.StringUtils2;
import app.study.lib.task.Task;
import app.study.lib.task.TaskRunner;
import support.core.mobile.player.series.data.VideoSeriesRepository;
import support.core.video.crypto.VideoCipher;
import support.core.video.dao.LocalVideoDao;
import support.core.video.dao.PlayListDao;
import support.core.video.dao.PlayRecordDao;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerViewModel extends AndroidViewModel {
    public VideoSeriesRepository repository;
    public PlayListDao database;
    public LocalVideoDao localVideoDao;
    public PlayRecordDao playRecordDao;

    public PlayerViewModel(@NonNull Application application) {
        super(application);
        repository = new VideoSeriesRepository();
        // The stores are built from the application context rather than an activity context,
        // because this view model can outlive the activities that use it.
        database = PlayListDao.getInstance(application.getApplicationContext());
        localVideoDao = LocalVideoDao.getInstance(application.getApplicationContext());
        playRecordDao = PlayRecordDao.getInstance(application.getApplicationContext());
    }

    /**
     * 从数据库查询当前视频的播放记录
     */
    private SSVideoPlayListBean queryPlayRecord(String seriesId) {
        // Returns null in three cases: the store is missing, the query throws SQLException (only
        // logged), or no row exists. Callers read null as "no record yet".
        if (database == null) {
            return null;
        }
        try {
            return database.queryBySeriesId(seriesId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void loadVideoData(String seriesId, LifecycleOwner owner, Observer<ApiResult<VideoData>> observer) {
        repository.loadVideoData(seriesId, owner, observer);
    }

    public void loadVideoSeries(String moduleId, LifecycleOwner owner, Observer<ApiResult<List<VideoSeriesItem>>> observer) {
        repository.loadVideoSeries(moduleId, owner, observer);
    }

    /**
     * Never returns null. A null or empty input gives an empty list, and otherwise each item is
     * converted in its original order.
     */
    public List<VideoItem> toVideoItems(List<VideoSeriesItem> items) {
        List<VideoItem> videoList = new ArrayList<>();
        if (items != null && !items.isEmpty()) {
            for (VideoSeriesItem item : items) {
                videoList.add(toVideoItem(item));
            }
        }
        return videoList;
    }

    public LiveData<List<VideoSeriesItem>> getVideoSeriesLiveData(String moduleId) {
        return repository.getVideoSeries(moduleId);
    }

    public SSVideoLocalVideoBean getLocalVideo(VideoSeriesItem item) {
        // item must be non-null, because its series id is read before any check.
        return localVideoDao.queryBySeriesId(item.getSeriesId());
    }

    public void savePlayRecord(VideoSeriesItem item, int currentSeries, String seriesTitle) {
        // Always inserts a new row and does not look for an existing one; getPlayTime calls this
        // only after its lookup found nothing.
        SSVideoPlayListBean bean = buildPlayListBean(item, currentSeries, seriesTitle);
        database.insert(bean);
    }

    public String getLocalPath(VideoSeriesItem item) {
        SSVideoLocalVideoBean bean = getLocalVideo(item);
        String path = null;
        // A missing local entry and an empty stored path both end up as null, so callers only need
        // to check for null.
        if (bean != null && !StringUtils2.isEmpty(bean.getLocalPath())) {
            path = bean.getLocalPath();
        }
        return path;
    }

    private SSVideoPlayListBean buildPlayListBean(VideoSeriesItem item, int currentSeries, String seriesTitle) {
        SSVideoPlayListBean bean = new SSVideoPlayListBean();
        // The item's video name is stored as the file name, while the separate seriesTitle
        // argument becomes the display name; currentSeries is stored as the current play index.
        bean.setStrSeriesId(item.getSeriesId());
        bean.setStrVideoId(item.getVideoId());
        bean.setModuleId(item.getModuleId());
        bean.setnCurrentPlay(currentSeries);
        bean.setStrVideoFileName(item.getVideoName());
        bean.setStrVideoName(seriesTitle);
        return bean;
    }

    public VideoItem toVideoItem(VideoSeriesItem item) {
        VideoItem videoItem = new VideoItem();
        videoItem.setId(item.getSeriesId());
        videoItem.setName(item.getVideoName());
        VideoAddress address = new VideoAddress();
        List<ClarityItem> clarityList = item.getClarityList();
        // A null clarity list is replaced with an empty one, so the player address never receives
        // null.
        if (clarityList == null) {
            clarityList = new ArrayList<>();
        }
        // Fallback for items that carry only a single URL. For example, an item with no clarity
        // entries and a non-empty URL gets exactly one entry of type "HD" with that URL and the
        // label from the string resource. If the URL is empty too, the address gets an empty list.
        if (clarityList.isEmpty() && !TextUtil.isEmpty(item.getVideoUrl())) {
            ClarityItem Clarity = new ClarityItem();
            Clarity.setType("HD");
            Clarity.setUrl(item.getVideoUrl());
            Clarity.setClarityString(getApplication().getString(R.string.clarity_HD));
            clarityList.add(Clarity);
        }
        address.setCarityList(clarityList);
        videoItem.setAddress(address);
        return videoItem;
    }

    /**
     * 获取当前应该播放的集数
     */
    public int getCurrentPlayIndex(int currentSeries, VideoSeriesInfo info) {
        // Episodes are 1-based. A positive value from the caller always wins; otherwise the stored
        // index is used, raised to at least 1. For example, 0 passed with a stored value of 0
        // gives 1, and 0 passed with a stored value of 4 gives 4. With no stored row the result is
        // 1.
        if (currentSeries > 0) {
            return currentSeries;
        }
        currentSeries = 1;
        SSVideoPlayListBean bean = queryPlayRecord(info.getSeriesid());
        if (bean != null) {
            int count = bean.getnCurrentPlay();
            if (count < 1) {
                count = 1;
            }
            currentSeries = count;
        }
        return currentSeries;
    }

    /**
     * 获取此视频的播放记录，如果不存在，就添加一条
     */
    public int getPlayTime(VideoSeriesItem item, int currentSeries, String seriesTitle) {
        // Has a side effect: the first call for a series inserts a row and returns 0, so later
        // calls find that row and return its stored time. A negative stored time is returned as 0.
        SSVideoPlayListBean bean = queryPlayRecord(item.getSeriesId());
        int playTime = 0;
        if (bean != null) {
            playTime = bean.getnCurrentPlayTime();
            if (playTime < 0) {
                playTime = 0;
            }
        } else {
            // 未查到播放记录，就添加一条
            savePlayRecord(item, currentSeries, seriesTitle);
        }
        return playTime;
    }

    public void savePlayProgress(VideoSeriesItem item, int currentSecond, int totalSecond, int currentSeries, int currentEpisode) {
        // A null item returns early, so none of the three writes below happens.
        if (item == null) {
            return;
        }
        // The play list row is updated first, then its current episode, and only then is the
        // separate play record written.
        database.updatePlayRecord(
                item.getSeriesId(),
                currentEpisode,
                currentSecond,
                currentSecond,
                currentSeries,
                item.getModuleId(),
                item.getVideoName());

        database.updateCurrentPlay(item.getSeriesId(), currentEpisode, item.getModuleId());

        recordPlayProgress(item, currentEpisode, totalSecond, currentSecond);
    }

    private void recordPlayProgress(VideoSeriesItem item, int currentEpisode, int totalSecond, int currentSecond) {
        if (item == null) {
            return;
        }
        //保存播放进度
        final VideoPlayRecordInfo record = new VideoPlayRecordInfo();
        record.setSeriesId(item.getSeriesId());
        // The episode is stored one lower than it is received, so episode 1 is recorded as 0 and
        // episode 3 as 2.
        record.setVideoEpisode(currentEpisode - 1);
        record.setTotlaLength(totalSecond);
        record.setPlayLength(currentSecond);
        playRecordDao.save(record);
    }

    public void clearTempCache(final boolean decryptedVideoCache) {
        // The work is handed to TaskRunner from a new thread, so the caller returns at once. The
        // file is deleted only when the flag is true and the file exists; with false, nothing is
        // removed.
        new Thread() {
            @Override
            public void run() {
                TaskRunner.execute(new Task() {
                    @Override
                    public void run() throws Throwable {
                        // The path is a fixed name inside a hidden folder at the root of external
                        // storage.
                        String tempVideoFilePath = Environment.getExternalStorageDirectory() + "/.temp/a1b2c3d4e5f6g7h8j9k0x";
                        if (new File(tempVideoFilePath).exists() && decryptedVideoCache) {
                            VideoCipher.getInstance().delete(tempVideoFilePath);
                        }
                    }
                });
            }
        }.start();
    }

    public void deletePlayRecord(VideoSeriesInfo info) {
        // After this, getCurrentPlayIndex falls back to 1 for the series, and the next getPlayTime
        // returns 0 and inserts a fresh row.
        database.deleteBySeriesId(info.getSeriesid());
    }

    /**
     * 获取视频的播放地址，检查是否加密
     */
    public LiveData<Map<String, Object>> loadVideoPath(String videoPath) {
        // The LiveData is returned at once with no value, and the map arrives later. The map
        // always has two keys: "isEncrypt" (a Boolean) and "videoPath" (the path to play, which is
        // the decrypted result when the input was encrypted).
        MutableLiveData<Map<String, Object>> data = new MutableLiveData<>();
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                boolean encrypt = VideoCipher.getInstance().isEncrypted(videoPath);
                String path = videoPath;
                if (encrypt) {
                    path = VideoCipher.getInstance().decrypt(videoPath);
                }
                final Map<String, Object> map = new HashMap<>();
                map.put("isEncrypt", encrypt);
                map.put("videoPath", path);
                emitter.onNext(map);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer<Map<String, Object>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Map<String, Object> map) {
                data.setValue(map);
            }

            // On error the original path is delivered as not encrypted, so the caller still gets a value.
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                final Map<String, Object> map = new HashMap<>();
                map.put("isEncrypt", false);
                map.put("videoPath", videoPath);
                data.setValue(map);
            }

            @Override
            public void onComplete() {
            }
        });
        return data;
    }
}
