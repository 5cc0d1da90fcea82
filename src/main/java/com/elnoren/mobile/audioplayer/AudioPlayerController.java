/*
 * Coordinates a floating-window audio player that runs on a bound AudioPlayerService and is
 * reached through a single shared instance. bindService2 binds the service; onServiceConnected
 * then registers the player and error listeners and builds the playlist, switch and timer windows,
 * while applyTheme builds the main player window. The openPlaylist methods load the playlist and
 * rebuild playOrder before calling playTrack, which either starts the service directly or first
 * fetches the item's URL through audioFetcher. Service events come back through playerListener,
 * which updates playState, saves positions to recordStore, notifies audioResolver on a background
 * task and redraws the windows. playlist, activeIndex, playOrder, playState and the bound flags
 * are shared by every callback, and most paths read floatWindow, playlistWindow and floatSwitch
 * without a null check, so those windows have to exist before playback starts.
 */
package com.elnoren.mobile.audioplayer;

import static com.elnoren.mobile.audioplayer.AudioPlayerFloatWindow.Theme.SIMPLE;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.elnoren.library.log.CLog;

import d.g.q.c.AccountManager2;
import common.core.app.lifecycle.SimpleActivityCallback;
import com.gartetor.util.StringUtil;
import app.study.lib.task.Task;
import app.study.lib.task.TaskRunner;
import common.core.media.audio.AudioFetchCallback;
import common.core.media.audio.AudioFetcher;
import common.core.media.audio.AudioResolver;
import common.core.media.audio.OperationCallbacks;
import common.core.media.audio.PlayCallbacks;
import common.core.media.audio.PlayerErrorListener;
import common.core.media.audio.PlayerListener;
import common.core.media.audio.PlaylistListener;
import common.core.media.audio.RecordStore;
import common.core.media.audio.ServiceCallback;
import common.core.app.lifecycle.ActivityCallback;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AudioPlayerController {
    /**
     * Created lazily by getInstance and set back to null by release, so the next getInstance after
     * a release builds a fresh controller.
     */
    public static AudioPlayerController instance;
    // 悬浮窗
    public PlaylistFloatWindow playlistWindow;
    public AudioPlayerFloatSwitch floatSwitch;
    public TimerFloatWindow timerWindow;
    public AudioPlayerFloatWindow floatWindow;

    /**
     * Runs on the main looper so progressTicker can update the windows; release clears every
     * pending callback and message on it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public List<Audio> playlist = new ArrayList<>();
    /**
     * Index into playlist of the item being played, or -1 when nothing is selected; playTrack sets
     * -1 for an index past the end, and stop resets it.
     */
    public int activeIndex = -1;

    // 循环播放
    public boolean loopEnabled = true;

    // 播放模式
    public static final int MODE_SEQUENTIAL = 0;// 顺序播放
    public static final int MODE_REPEAT_ONE = 1;// 单曲循环
    public static final int MODE_SHUFFLE    = 2;// 随机播放
    /**
     * cyclePlayMode never moves to this value; if playMode holds it, onCompletion falls through to
     * skipForward and rebuildPlayOrder builds the identity order.
     */
    public static final int MODE_RESERVED   = 3;
    public int playMode = MODE_SEQUENTIAL;

    // 播放列表名称
    public String playlistName;

    public AudioFetcher audioFetcher;
    public RecordStore recordStore;
    /**
     * Tags every position saved to recordStore and lets the fetch callbacks drop results that
     * belong to a playlist opened earlier.
     */
    public long recordId;
    public PlaylistListener playlistListener;
    /**
     * Counts consecutive progress reports flagged as errors; onProgress clears it on a good report
     * or once it has saved a position.
     */
    public int errorCount;
    public AudioResolver audioResolver;

    public ActivityPauseListener activityListener;
    /**
     * Set in onServiceConnected and cleared on disconnect or release; the fetch callbacks, onQuit
     * and the openPlaylist methods do nothing while it is false.
     */
    public boolean bound;    // 服务是否绑定成功
    /**
     * Stays true from the bindService call until onServiceConnected, so a second bindService2 in
     * between only replaces serviceCallback.
     */
    public boolean bindRequested; // 服务是否请求绑定(成功返回之前为true)
    public ServiceCallback serviceCallback;

    public static final int STATE_STOPPED = 0;     // 停止
    public static final int STATE_PLAYING = 1;     // 正在播放
    public static final int STATE_PAUSED = 2;      // 暂停

    /**
     * Origin passed to stop; onStop notifies audioResolver only when it equals ORIGIN_DEFAULT,
     * then resets it to ORIGIN_DEFAULT for the next stop.
     */
    public int stopState; // 停止状态
    // 播放状态
    public int playState = STATE_STOPPED;
    public static final int ORIGIN_DEFAULT = 0; // 主动调用stop方法
    public static final int ORIGIN_SECOND = 1;
    public static final int ORIGIN_THIRD = 2;
    public AudioPlayerService playerService;

    public enum WindowId {
        PLAYER_WINDOW,
        SWITCH_WINDOW
    }

    /**
     * Maps an order position (0..size-1) to a playlist index; next and previous walk these
     * positions rather than raw indexes, so shuffle only changes this map.
     */
    public Map<Integer, Integer> playOrder = new HashMap<>();

    /**
     * Called whenever the playlist or the mode changes, because playNextTrack and
     * playPreviousTrack look up positions that have to cover the current list.
     */
    private void rebuildPlayOrder() {

        List<Integer> positionList = new ArrayList<>();
        for (int i = 0; i < playlist.size(); i++) {
            positionList.add(i);
        }
        if (playMode == MODE_SHUFFLE) {
            // 更新播放顺序
            Random random = new Random();
            Map<Integer, Integer> tempOrder = new HashMap<>();
            for (int i = 0; i < playlist.size(); i++) {
                // Draws without replacement: for 3 items, picking slot 1 from [0,1,2] gives 0→1,
                // then slot 1 from [0,2] gives 1→2, then 2→0, a permutation of every index.
                int index = random.nextInt(positionList.size());
                tempOrder.put(i, positionList.get(index));
                positionList.remove(index);
            }
            // The new order is built in a temporary map first and only then replaces the contents
            // of playOrder, so the same map object is kept.
            playOrder.clear();
            playOrder.putAll(tempOrder);
            tempOrder.clear();
        } else {
            playOrder.clear();
            for (int i = 0; i < playlist.size(); i++) {
                playOrder.put(i, i);
            }
        }
    }

    /**
     * Double-checked lazy creation; the outer check avoids taking the class lock once the instance
     * exists.
     */
    public static AudioPlayerController getInstance() {
        if (instance == null) {
            synchronized (AudioPlayerController.class) {
                if (instance == null) {
                    instance = new AudioPlayerController();
                }
            }
        }
        return instance;
    }

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the binder comes from AudioPlayerService in the same process; the
            // listeners are set on the service before any playback can report back.
            AudioPlayerService.LocalBinder binder = (AudioPlayerService.LocalBinder) service;
            playerService = binder.getService();
            playerService.setPlayerListener(playerListener);
            playerService.setErrorListener(errorListener);
            // bound is set before the windows are built and before serviceCallback.onConnected
            // runs, so a caller that opens a playlist from onConnected passes the bound check.
            bound = true;bindRequested=false;
            // 在ServiceConnection中添加应用前后台监听
            initFloatWindows(playerService.getApplicationContext());
            // Foreground and background changes from here on show and hide the windows; onQuit
            // unregisters the same callback.
            AccountManager2.getInstance()
                    .registerActivityCallback(activityCallback);
            if(serviceCallback != null){
                serviceCallback.onConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bound = false;
            if(serviceCallback != null) serviceCallback.onDisconnected();
        }
    };


    public ActivityCallback activityCallback = new SimpleActivityCallback() {
        @Override
        public void onForeground(Activity activity) {
            // On returning to the foreground only the switch is shown; with the SIMPLE theme it is
            // hidden again straight away, so no window appears.
            if (floatSwitch!=null){
                floatSwitch.show();
            }
            if (floatWindow!=null&&floatWindow.getTheme()==SIMPLE){
                floatSwitch.hide();
            }
        }

        @Override
        public void onBackground(Activity activity) {
            // Going to the background hides all four windows, each checked for null since the
            // player window may not have been built yet.
            if (floatSwitch!=null){
                floatSwitch.hide();
            }
            if (playlistWindow!=null){
                playlistWindow.hide();
            }
            if (floatWindow!=null){
                floatWindow.hide();
            }
            if (timerWindow!=null){
                timerWindow.hide();
            }
        }
    };

    public PlayCallbacks playCallbacks = new PlayCallbacks() {
        @Override
        public void onPlay() {
            // The play button toggles: while playing it stops the service, and when paused it
            // resumes only if the service still holds a prepared source, otherwise it restarts the
            // current item.
            if (playState == STATE_PLAYING) {
                stopService();
            } else if (playState == STATE_PAUSED) {
                if (playerService.isPrepared()) {
                    resumeOrPlay();
                } else {
                    playTrack(activeIndex);
                }
            } else if (playState == STATE_STOPPED) {
                playTrack(activeIndex);
            }
        }

        @Override
        public void onPlayItem(int position) {
            playTrack(position);
        }

        @Override
        public void onSeek(int progressMs) {
            seekTo(progressMs);
        }

        @Override
        public void onNext() {
            skipForward();
        }

        @Override
        public void onPrevious() {
            skipBackward();
        }
    };

    public OperationCallbacks operationCallbacks = new OperationCallbacks() {
        @Override
        public void onQuit(boolean cancelled) {
            // 解绑服务
            if (bound) {
                // Only a cancelled quit saves the resume position, and only when it is positive; a
                // quit after the last item finishes keeps nothing, because onCompletion has
                // already removed the record.
                if (cancelled && activeIndex != -1 && recordStore != null) {
                    int position = playerService.getCurrentPosition();
                    if(position > 0){
                        recordStore.savePosition(recordId, activeIndex, position);
                    }
                }

                if (audioResolver != null) {
                    // audioResolver calls run through TaskRunner rather than inline on this
                    // thread; the fixed state code is passed as it stands.
                    TaskRunner.execute(new Task() {
                        @Override
                        public void run() throws Throwable {
                            audioResolver.onStateChanged(playerService.getApplicationContext(), 3);
                        }
                    });
                }

                // release destroys the windows and unbinds the service before the foreground
                // callback is unregistered.
                release(playerService.getApplicationContext());
                AccountManager2.getInstance().unregisterActivityCallback(activityCallback);
            }
        }

        @Override
        public void onShowPlaylist() {
            if (playlistWindow != null){
                playlistWindow.show();
            }
        }

        @Override
        public void onMinimize() {
            // Minimizing swaps the full player window for the small switch.
            floatWindow.hide();
            if (floatSwitch!=null){
                floatSwitch.show();
            }
        }
    };

    public AudioPlayerFloatSwitch.OnSwitchListener switchListener = new AudioPlayerFloatSwitch.OnSwitchListener() {
        @Override
        public void onSwitch() {
            // The reverse of onMinimize: tapping the switch hides it and opens the player window.
            floatSwitch.hide();
            if (floatWindow != null) {
                floatWindow.show();
            }
        }
    };

    public PlayerListener playerListener = new PlayerListener() {
        @Override
        public void onInfo(int what, int extra) {
            // The window is updated at once and the resolver gets the same what/extra pair on a
            // background task.
            floatWindow.updateInfo(what, extra);
            if (audioResolver != null) {
                TaskRunner.execute(new Task() {
                    @Override
                    public void run() throws Throwable {
                        audioResolver.onInfo(what, extra);
                    }
                });
            }
        }

        @Override
        public void onStart() {
            CLog.log("onStart activeIndex : "+activeIndex);
            // playState is set before the resolver task is queued and before updateControls, so
            // both see the playing state.
            playState = STATE_PLAYING;

            if (audioResolver != null) {
                TaskRunner.execute(new Task() {
                    @Override
                    public void run() throws Throwable {
                        audioResolver.onStateChanged(playerService.getApplicationContext(),
                                playState);
                    }
                });
            }

            updateControls();
            // Restarts the countdown from whatever progressMs is left, since onPause and onStop
            // remove the ticker.
            setProgress(progressMs);
        }

        @Override
        public void onPause() {
            CLog.log("onPause activeIndex : "+activeIndex);
            if (recordStore != null) {
                // Pausing always saves the current position, even zero, unlike onStop and onQuit,
                // which skip values that are not positive.
                recordStore.savePosition(recordId,activeIndex,playerService.getCurrentPosition());
            }
            playState = STATE_PAUSED;

            if (audioResolver != null) {
                TaskRunner.execute(new Task() {
                    @Override
                    public void run() throws Throwable {
                        audioResolver.onStateChanged(playerService.getApplicationContext(),
                                playState);
                    }
                });
            }

            updateControls();
            handler.removeCallbacks(progressTicker);
        }

        @Override
        public void onStop() {
            CLog.log("onStop activeIndex : "+activeIndex);
            if (recordStore != null) {
                int position = playerService.getCurrentPosition();
                if(position > 0){
                    recordStore.savePosition(recordId,activeIndex,position);
                }
            }
            playState = STATE_STOPPED;

            // A stop started through stop() with another origin plays no resolver notification.
            if (stopState == ORIGIN_DEFAULT) {
                if (audioResolver != null) {
                    TaskRunner.execute(new Task() {
                        @Override
                        public void run() throws Throwable {
                            audioResolver.onStateChanged(playerService.getApplicationContext(),
                                    playState);
                        }
                    });
                }
            }
            stopState = ORIGIN_DEFAULT;

            updateControls();
            handler.removeCallbacks(progressTicker);
        }

        @Override
        public void onCompletion() {
            if (recordStore != null) {
                // A finished item removes the whole record for recordId, so a later open starts
                // from the beginning unless a new position is saved.
                recordStore.removeRecord(recordId);
            }

            if (audioResolver != null) {
                TaskRunner.execute(new Task() {
                    @Override
                    public void run() throws Throwable {
                        audioResolver.onStateChanged(playerService.getApplicationContext(),
                                0);
                    }
                });
            }

            // Repeat-one replays the same index; shuffle and any other mode advance through
            // playOrder, wrapping from the last position to the first.
            if (playMode == MODE_REPEAT_ONE) {
                playTrack(activeIndex);
            } else if (playMode == MODE_SEQUENTIAL) {
                if (loopEnabled) {
                    // Sequential with looping moves forward and quits after the final item, for
                    // example index 4 of 5 quits while index 3 plays index 4.
                    if (activeIndex == playlist.size() - 1) {
                        operationCallbacks.onQuit(false);
                    } else {
                        skipForward();
                    }
                } else {
                    // Sequential without looping moves backward through skipForward and quits once
                    // index 0 (or -1) has finished.
                    if (activeIndex <= 0) {
                        operationCallbacks.onQuit(false);
                    } else {
                        skipForward();
                    }
                }
            } else {
                skipForward();
            }
        }

        @Override
        public void onProgress(boolean noError, int progress, int duration) {
            // Progress goes to the window first; listener exceptions are caught so that a faulty
            // listener cannot stop the position from being saved.
            floatWindow.setProgress(progress,duration);
            // 音频进度回调
            if (playlistListener != null) {
                try {
                    playlistListener.onProgress(recordId,activeIndex,noError, progress, duration);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
            // 当前播放位置非法
            if (progress < 0 || recordStore == null) {
                return;
            }
            if (noError) {
                recordStore.savePosition(recordId,activeIndex,progress);
                errorCount = 0;
            } else {
                // Error reports still save a position, but only every fifth in a row: counts 1 to
                // 4 save nothing, and the fifth saves and resets the count to 0.
                errorCount++;
                if(errorCount >= 5){ // 允许5次错误
                    recordStore.savePosition(recordId,activeIndex,progress);
                    errorCount = 0;
                }
            }
        }
    };

    /**
     * Redraws the three windows from playState; the playing branch reads playlist at activeIndex,
     * so activeIndex must be valid whenever playState is STATE_PLAYING.
     */
    private void updateControls() {
        if (playState == STATE_PLAYING) {
            floatWindow.showPlaying();

            Audio audio = playlist.get(activeIndex);
            floatWindow.setTitle(audio.getTitle());

            playlistWindow.refreshList();
            floatSwitch.showPlaying();
            // 更新列表状态
            playlistWindow.setPlaying(true);
        } else if (playState == STATE_PAUSED) {
            floatWindow.showPaused();
            floatSwitch.showIdle();
            // 更新列表状态
            playlistWindow.setPlaying(false);
        } else if (playState == STATE_STOPPED) {
            floatWindow.showStopped();
            playlistWindow.resetList();
            floatSwitch.showIdle();
            // 更新列表状态
            playlistWindow.setPlaying(false);
        }
    }

    public PlayerErrorListener errorListener = new PlayerErrorListener() {
        @Override
        public void onError(Exception e) {
            CLog.log("onError : " + (e != null ? e.getMessage() : ""));
            stopService();
        }

        @Override
        public boolean onMediaPlayerError(int what, int extra) {
            CLog.log("onErrorWithMediaPlayer what : "+what+" extra : "+extra);
            stopService();
            return false;
        }
    };

    public boolean isIdle() {
        // Both paused and stopped count as idle; only STATE_PLAYING does not.
        return playState == STATE_PAUSED || playState == STATE_STOPPED;
    }

    /**
     * An item whose data is still empty is sent through playTrack so its URL is fetched; otherwise
     * a prepared service is simply resumed, and an unprepared one is left alone.
     */
    public void resumeOrPlay() {
        if (playerService != null) {
            // 尝试更新音频数据
            boolean updated = false;
            int index = getCurrentIndex();
            if(index >= 0 && index < playlist.size() &&
                    StringUtil.isEmpty(playlist.get(index).getData())){
                updated = true;
                playTrack(index);
            }
            // 重试恢复播放
            if(!updated && playerService.isPrepared()){
                playerService.resume();
            }
        }
    }


    // 结束音频服务
    public void stopService() {
        if (playerService!=null){
            playerService.stopPlayback();
        }
    }
    // 切换下一首，顺序播放且未开启循环时切换上一首
    public void skipForward() {
        if (playlist.isEmpty()) {
            return;
        }
        if (!loopEnabled && playMode == MODE_SEQUENTIAL) {
            playPreviousTrack();
        } else {
            playNextTrack();
        }
    }

    // 切换下一首
    public void playNextTrack() {
        if (playlist.isEmpty()) {
            return;
        }
        // 获取当前播放顺序
        int playPosition = findOrderPosition(activeIndex) + 1;
        if (playPosition >= playOrder.size()) {
            playPosition = 0;
        }
        playTrack(playOrder.get(playPosition));
    }

    // 切换上一首，顺序播放且未开启循环时切换下一首
    public void skipBackward() {
        if (playlist.isEmpty()) {
            return;
        }
        if (!loopEnabled && playMode == MODE_SEQUENTIAL) {
            playNextTrack();
        } else {
            playPreviousTrack();
        }
    }

    // 切换上一首
    public void playPreviousTrack() {
        if (playlist.isEmpty()) {
            return;
        }
        // 获取当前播放顺序
        int playPosition = findOrderPosition(activeIndex) - 1;
        if (playPosition < 0) {
            playPosition = playOrder.size() - 1;
        }
        playTrack(playOrder.get(playPosition));
    }

    // 退出播放
    public void triggerCompletion() {
        // Ends playback as a cancelled quit, so a positive position is kept for resuming; the
        // countdown timer calls this when it reaches zero.
        operationCallbacks.onQuit(true);
    }

    // 结束播放器服务
    public void stopPlayer() {
        // A user-started stop, so onStop sends the stopped state to audioResolver.
        stop(ORIGIN_DEFAULT);
    }

    // 显示播放列表
    public void showPlaylist(){
        if (playlistWindow!=null){
            playlistWindow.show();
        }
    }

    // 显示定时器
    public void showTimer(){
        if (timerWindow!=null){
            timerWindow.show();;
        }
    }

    // 切换循环模式
    public void toggleLoop() {
        // Flips the flag and refreshes the loop control in the playlist window; this has no effect
        // on the other play modes' order.
        loopEnabled = !loopEnabled;
        playlistWindow.toggleLoopView();
        playlistWindow.updateLoopView();
    }

    // 切换播放模式
    public void cyclePlayMode() {
        // Cycles sequential → repeat-one → shuffle → sequential, then rebuilds playOrder so a
        // switch to or from shuffle takes effect on the next step.
        switch (playMode) {
            case MODE_SEQUENTIAL:
                playMode = MODE_REPEAT_ONE;
                break;
            case MODE_REPEAT_ONE:
                playMode = MODE_SHUFFLE;
                break;
            case MODE_SHUFFLE:
                playMode = MODE_SEQUENTIAL;
                break;
        }
        rebuildPlayOrder();
        playlistWindow.setPlayMode(playMode);
    }

    /**
     * While bound, resets to the collapsed layout: only the switch shown, or nothing at all under
     * the SIMPLE theme.
     */
    public void showFloatWindows() {
        if (bound) {
            if (floatWindow!=null){
                floatWindow.hide();
            }
            if (playlistWindow!=null){
                playlistWindow.hide();
            }
            if (floatSwitch != null) {
                floatSwitch.show();
            }
            if (timerWindow!=null){
                timerWindow.hide();
            }
            if (floatWindow!=null&&floatWindow.getTheme()==SIMPLE&&floatSwitch!=null){
                floatSwitch.hide();
            }
        }
    }

    public void setLifecycleListener(ActivityPauseListener listener) {
        this.activityListener = listener;
    }

    public void setServiceCallback(ServiceCallback serviceCallback) {
        this.serviceCallback = serviceCallback;
    }

    public void setAudioFetcher(AudioFetcher audioFetcher) {
        this.audioFetcher = audioFetcher;
    }

    public void setRecordStore(RecordStore recordStore) {
        this.recordStore = recordStore;
    }

    public void setAudioResolver(AudioResolver resolver) {
        this.audioResolver = resolver;
    }

    public int getState() {
        return playState;
    }

    public boolean isLoopEnabled() {
        return loopEnabled;
    }

    public List<Audio> getPlaylist() {
        return playlist;
    }

    public int getCurrentIndex() {
        return activeIndex;
    }

    public boolean isBound() {
        return bound;
    }





    /**
     * Linear search of the order map; an index that is not found, such as -1, gives position 0, so
     * the next track is the one at order position 1.
     */
    private int findOrderPosition(int index) {
        for (int i = 0; i < playOrder.size(); i++) {
            if (playOrder.get(i) == index) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Starts a playlist item: it sets playing state and redraws first, then plays a known URL
     * straight away or fetches the URL, checking bound, playState, recordId and index again when
     * the fetch returns.
     */
    private void playTrack(int index) {
        index = index >= 0 ? index : 0;
        // A negative index is clamped to 0, and one past the end sets activeIndex to -1 and plays
        // nothing; for example, -3 plays item 0, while 7 in a 5-item list stops.
        activeIndex = index >= playlist.size() ? -1 : index;// 超出播放列表范围，停止播放
        // 开始播放
        if (activeIndex >= 0) {
            // The window is reset before the state flips to playing, then shows any saved position
            // and duration known for the item.
            floatWindow.showStopped();
            playState = STATE_PLAYING;

            updateControls();

            Audio current = playlist.get(activeIndex);
            if(current.getRecordPosition() > 0 && current.getDuration() > 0){
                floatWindow.setProgress((int) current.getRecordPosition(),(int) current.getDuration());
            }

            // A null URL has to be fetched; if there is no audioFetcher the item is marked playing
            // but nothing is started.
            if (current.getData() == null) {
                if (audioFetcher != null) {
                    // 扩展字段
                    audioFetcher.fetch(recordId, activeIndex, new AudioFetchCallback() {
                        @Override
                        public void onLoading(long recordId, int playIndex) {
                            // 服务已经解绑
                            if(!bound){
                                return;
                            }
                            // id检查
                            if(recordId != AudioPlayerController.this.recordId){

                            }
                        }

                        @Override
                        public void onError(long recordId, int playIndex, Exception exception, String message) {
                            // 服务已经解绑
                            if(!bound){
                                return;
                            }
                            // id检查
                            if(recordId != AudioPlayerController.this.recordId){
                                return;
                            }

                            // An error is shown only if the failed item is still the current one
                            // and still meant to be playing, and then playback is stopped.
                            if(activeIndex == playIndex && playState == STATE_PLAYING){
                                ToastUtils2.show(playerService.getApplicationContext(),message);
                                stopService();
                            }
                        }

                        @Override
                        public void onSuccess(long recordId, int playIndex, AudioExtField extField) {
                            // 服务已经解绑
                            if(!bound){
                                return;
                            }
                            // A pause or stop during the fetch discards the result, so a late
                            // reply cannot start the audio again.
                            if(playState != STATE_PLAYING){
                                return;
                            }
                            // id检查
                            if(recordId != AudioPlayerController.this.recordId){
                                return;
                            }

                            // The fetched URL and duration are written into the playlist item, so
                            // replaying it later skips the fetch.
                            Audio audio = playlist.get(playIndex);
                            audio.setData(extField.getUrl());
                            if (extField.getDuration() > 0){
                                audio.setDuration(extField.getDuration());
                            }
                            if (!StringUtil.isEmpty(extField.getDurationStr())){
                                audio.setDurationStr(extField.getDurationStr());
                            }

                            if(activeIndex == playIndex && playState == STATE_PLAYING){
                                if(audio.getData() != null && audio.getData().trim().length() != 0 ){
                                    int position;
                                    // 已存在记录,则移除对应记录
                                    if (audio.getRecordPosition() > 0){
                                        position = (int) current.getRecordPosition();
                                        current.setRecordPosition(0);
                                    }else if (recordStore!=null){
                                        position = recordStore.getPosition(AudioPlayerController.this.recordId, activeIndex);
                                    }else {
                                        position = -1;
                                    }
                                    CLog.log("position play : "+position);
                                    AudioPlayerService.play(playerService.getApplicationContext()
                                            , audio,position);
                                }else{
                                    stopService();
                                }
                            }
                        }
                    });
                }
            } else {
                // Known URL: play at once from any position stored for this record and index, or
                // at -1 when there is no store.
                int position = -1;
                if (recordStore != null){
                    position = recordStore.getPosition(recordId, activeIndex);
                }
                CLog.log("position play : "+position);
                AudioPlayerService.play(playerService.getApplicationContext(), current,position);
            }
        }
    }

    /**
     * Seeks only while bound; any exception thrown by the service is caught and printed.
     */
    public void seekTo(int progressMs) {
        try {
            if (isBound() && playerService != null) {
                playerService.seekTo(progressMs);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    // 跟进进度时间
    public long progressMs;
    public long progressIntervalMs = 1000;
    public Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            // Each tick subtracts one interval: starting at 3000 with 1000, the ticks give 2000,
            // 1000 and then 0, which ends playback.
            progressMs -= progressIntervalMs;
            scheduleProgress();
        }
    };

    private void scheduleProgress() {
        floatWindow.updateTimer(progressMs);
        // Any pending tick is removed first so that exactly one is queued at a time, however often
        // this is called.
        handler.removeCallbacks(progressTicker);
        if (progressMs > 0) {
            handler.postDelayed(progressTicker, progressIntervalMs);
        } else {
            // Reaching zero quits the player through triggerCompletion, as a cancelled quit.
            triggerCompletion();
        }
    }

    /**
     * A value of zero or less cancels the countdown and shows it without quitting; a positive
     * value starts ticking at once.
     */
    public void setProgress(long value) {
        progressMs = value;
        if (progressMs <= 0) {
            handler.removeCallbacks(progressTicker);
            floatWindow.updateTimer(progressMs);
        } else {
            scheduleProgress();
        }
    }

    public interface ActivityPauseListener {
        void onActivityPaused(Activity activity);
    }

    /**
     * recordId and playlistName are stored even when not bound; a bound call replaces the playlist
     * and plays playIndex only if that item already has data.
     */
    public void openPlaylist(long recordId,String recordName,List<Audio> list,int playIndex) {
        this.recordId = recordId;
        this.playlistName = recordName;
        // 检查服务绑定状态
        if (!bound) {
            return;
        }

        activeIndex = playIndex;
        // 更新播放列表
        playlist.clear();
        playlist.addAll(list);
        playlistWindow.setPlaylist(playlistName,playlist);
        // 更新播放顺序
        rebuildPlayOrder();
        // playIndex is not range-checked here, so it must point inside the new list.
        if (!StringUtils2.isEmpty(playlist.get(activeIndex).getData())){
            playTrack(activeIndex);
        }
    }

    /**
     * Resets looping, replaces the playlist and listener, then always calls playTrack, which
     * fetches URLs that are missing and clamps the index.
     */
    public void openPlaylistWithListener(long recordId,String recordName,List<Audio> list, int playIndex,
                                         PlaylistListener playlistListener) {
        loopEnabled = true;
        this.recordId = recordId;
        this.playlistName = recordName;
        // 检查服务绑定状态
        if (!bound) {
            return;
        }
        this.playlistListener = playlistListener;
        // 更新播放列表
        playlist.clear();
        playlist.addAll(list);
        playlistWindow.setPlaylist(this.playlistName,playlist);
        playlistWindow.updateLoopView();
        // 更新播放顺序
        rebuildPlayOrder();
        playTrack(playIndex);
    }

    public void playPlaylist(long recordId,String recordName,List<Audio> list, int playIndex) {
        // Same as openPlaylistWithListener with no progress listener.
        openPlaylistWithListener(recordId,recordName,list,playIndex,null);
    }

    /**
     * Sets loopEnabled to the given value.
     */
    public void setBoundFlag(boolean value) {
        loopEnabled = value;
    }

    /**
     * Builds the player window on first use and rebuilds it only when the theme changes;
     * playerService must already be connected.
     */
    public void applyTheme(AudioPlayerFloatWindow.Theme theme) {
        if (floatWindow == null) {
            createFloatWindow(playerService.getApplicationContext(), theme);
        } else if (floatWindow.getTheme() != theme) {
            floatWindow.destroy();
            createFloatWindow(playerService.getApplicationContext(), theme);
        }
    }

    /**
     * Shows one of the two windows and hides the other, and under the SIMPLE theme hides both.
     */
    public void showWindow(WindowId windowId) {
        if (floatWindow == null || floatSwitch == null) {
            return;
        }
        if (windowId == WindowId.PLAYER_WINDOW) {
            floatSwitch.hide();
            floatWindow.show();
        } else if (windowId == WindowId.SWITCH_WINDOW) {
            floatWindow.hide();
            floatSwitch.show();
        }
        if(floatWindow.getTheme() == SIMPLE){
            floatWindow.hide();
            floatSwitch.hide();
        }
    }

    /**
     * Builds the playlist, switch and timer windows on the application context and leaves them
     * hidden; the foreground callbacks decide when they appear.
     */
    private void initFloatWindows(Context context) {
        // 音频播放列表
        playlistWindow = new PlaylistFloatWindow(context.getApplicationContext());
        playlistWindow.init(this, false);
        playlistWindow.setPlayCallbacks(playCallbacks);
        // 音频窗口切换
        floatSwitch = new AudioPlayerFloatSwitch(context.getApplicationContext());
        floatSwitch.setup(false);
        floatSwitch.setOnSwitchListener(switchListener);
        // 音频定时器
        timerWindow = new TimerFloatWindow(context.getApplicationContext());
        timerWindow.setup(this);

        // 创建时隐藏悬浮窗口(由Activity的生命周期控制)
        playlistWindow.hide();
        floatSwitch.hide();
        timerWindow.hide();
    }

    /**
     * SIMPLE uses setup2 and other themes use setup; the window starts hidden.
     */
    private void createFloatWindow(Context context, AudioPlayerFloatWindow.Theme theme) {
        floatWindow = new AudioPlayerFloatWindow(context.getApplicationContext(), theme);
        if (theme == SIMPLE){
            floatWindow.setup2(this);
        }else {
            floatWindow.setup(this);
        }
        floatWindow.setPlayCallbacks(playCallbacks);
        floatWindow.setOperationCallbacks(operationCallbacks);
        // Play state reported by the window itself is mirrored on the switch and playlist windows.
        floatWindow.setPlayStateListener(new AudioPlayerFloatWindow.PlayStateListener() {
            @Override
            public void onPlayStateChanged(boolean running) {
                if (floatSwitch != null) {
                    if (running) {
                        floatSwitch.showPlaying();
                        playlistWindow.setPlaying(true);
                    } else {
                        floatSwitch.showIdle();
                        playlistWindow.setPlaying(false);
                    }
                }
            }
        });
        floatWindow.hide();
    }

    /**
     * Shuts the service down only when an item is selected; the fetcher, store, resolver and pause
     * listener are cleared in every case, so they must be set again before the next playlist.
     */
    public void stop(int origin) {
        if (activeIndex != -1) {
            stopState = origin;
            // 关闭播放器服务
            playerService.shutdown();
            activeIndex = -1;
        }
        audioFetcher = null;
        recordStore = null;
        audioResolver = null;
        activityListener = null;
    }






    /**
     * serviceCallback is always replaced, but a bind is issued only when none is pending and the
     * service is not bound yet.
     */
    public synchronized void bindService2(Context context, ServiceCallback serviceConnection){
        this.serviceCallback = serviceConnection;
        if (bindRequested){
            return;
        }
        if (!bound){
            bindRequested = true;
            Intent intent = new Intent(context.getApplicationContext(), AudioPlayerService.class);
            context.getApplicationContext().bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
            // The pause forwarding in lifecycleCallbacks is registered together with the bind and
            // removed in release.
            AccountManager2.getInstance().getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    /**
     * Works only while bound: clears the handler, unbinds and stops the service, destroys every
     * window and drops the shared instance.
     */
    public void release(Context context) {
        if (bound && serviceConnection != null) {
            handler.removeCallbacksAndMessages(null);
            context.getApplicationContext().unbindService(serviceConnection);
            bound = false;
            bindRequested = false;
            playerService.stopSelf();

            if (floatWindow != null) {
                floatWindow.destroy();
            }
            if (playlistWindow!=null){
                playlistWindow.destroy();
            }
            if (floatSwitch != null) {
                floatSwitch.destroy();
            }
            if (timerWindow!=null){
                timerWindow.destroy();
            }
            AccountManager2.getInstance().getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            instance = null;
        }
    }
    /**
     * Only onActivityPaused does anything, forwarding the activity to activityListener when one is
     * set.
     */
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activityListener != null) {
                activityListener.onActivityPaused(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };
    /**
     * 0 shows the player window and 1 shows the switch; any other value changes nothing, and the
     * SIMPLE theme hides both.
     */
    public void applyVisibility(int value) {
        if (floatWindow == null || floatSwitch == null || playlistWindow == null) {
            return;
        }
        // 用户正交换窗口状态
        if (floatWindow.isSwitching() || floatSwitch.isSwitching()) {
            return;
        }
        switch (value) {
            case 0: {
                floatWindow.show();
                break;
            }
            case 1: {
                floatSwitch.show();
                break;
            }
            default:
                break;
        }
        if(floatWindow.getTheme() == SIMPLE){
            floatWindow.hide();
            floatSwitch.hide();
        }
    }
}
