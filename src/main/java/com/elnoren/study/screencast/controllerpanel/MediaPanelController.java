/*
 * Drives a floating media player as a process-wide singleton. It holds the playlist, current
 * index, play state and mode, sends playback to PlayerManager, and keeps the float window and
 * switch button in step. showWindow creates both windows lazily and must run before
 * preparePlaylist, setPlaylist or togglePlayMode, because those call floatWindow directly.
 * setPlaylist prepares the list and play order; playIndex then either plays the item's path or
 * asks fieldCallback to resolve it, and drops results whose session id or index no longer match.
 * Window buttons, track completion and app foreground or background events all feed back here, and
 * release dismisses everything and clears the singleton.
 */
package com.elnoren.study.screencast.controllerpanel;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.study.media.player.panel.MediaResolveCallback;
import app.study.media.player.panel.FieldResolver;
import app.study.media.player.panel.PlayerManager;
import app.shared.screencast.panel.ui.OperationCallbacks;
import app.shared.screencast.panel.ui.PlayCallbacks;
import app.study.media.player.panel.PanelCallback;
import app.core.common.page.ActivityLifecycleListener;
import d.g.q.c.AccountManager2;
import lib.common.util.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MediaPanelController {
    public enum WindowId {
        PLAYER_WINDOW,
        SWITCH_WINDOW
    }

    //music 状态
    public static final int STATE_STOPPED = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_ERROR = 2;
    /**
     * Current state shown by the panel. playIndex sets it to playing before any resolution
     * finishes, and onPlay flips it.
     */
    public int playState;

    public static final int MODE_SEQUENTIAL = 0; // 顺序播放
    public static final int MODE_SINGLE_LOOP = 1; // 播放单曲
    public static final int MODE_SHUFFLE = 2; // 随机播放
    public static final int MODE_RESERVED_Y = 0;
    public static final int MODE_RESERVED_Z = 1;
    public static final int MODE_RESERVED = 3;
    // 播放模式（默认使用顺序播放）
    public int playMode = MODE_SEQUENTIAL;
    public static volatile MediaPanelController instance;
    public Handler handler = new Handler(Looper.getMainLooper());


    public String playlistName;
    public List<MediaData> mediaList = new ArrayList<>();
    /**
     * Maps each play-order position to a mediaList index. It is the identity map outside shuffle
     * mode and is rebuilt by rebuildPlayOrder.
     */
    public Map<Integer, Integer> shuffleOrder = new HashMap<>();

    /**
     * mediaList index of the current item, or -1 when the list is empty or the requested index was
     * out of range.
     */
    public int index = -1;

    public MediaPlayerFloatWindow floatWindow; // 悬浮窗
    public MediaPlayerFloatSwitch floatSwitch; // 切换按钮

    public FieldResolver fieldCallback;//为空时不解析媒体地址
    public long sessionId;//用于校验回调是否过期
    public PanelCallback callback;

    // 顺序方向（默认为true）, 为false时上一首/下一首方向相反
    public boolean autorules = true;

    /**
     * Shows the switch when the app returns to the foreground and hides both windows when it goes
     * to the background. It is registered in setupFloatWindow and unregistered in release.
     */
    public ActivityLifecycleListener activityCallbacks = new app.core.common.page.ActivityCallbacks() {
        @Override
        public void onAppForeground(Activity activity) {
            if (null != floatSwitch) {
                floatSwitch.show();
            }
        }

        @Override
        public void onAppBackground(Activity activity) {
            if (null != floatSwitch) {
                floatSwitch.hide();
            }
            if (null != floatWindow) {
                floatWindow.hide();
            }
        }
    };

    // MediaPlayerFloatWindow operation or action callback
    public PlayCallbacks playCallbacks = new PlayCallbacks() {

        @Override
        public void onPlay() {
            // The state is flipped before togglePlay; a paused or stopped state becomes playing.
            // A stopped player has no source loaded, so the current item is loaded instead.
            if (playState == STATE_STOPPED) {
                playIndex(index);
                return;
            }
            if (playState == STATE_PLAYING) {
                playState = STATE_PAUSED;
            } else if (playState == STATE_PAUSED || playState == STATE_STOPPED) {
                playState = STATE_PLAYING;
            }

            PlayerManager.getInstance().togglePlay();
            refreshPlayer();
        }

        @Override
        public void onNext() {
            playNextOrPrevious();
        }

        @Override
        public void onPrevious() {
            // Previous is routed through onSkipRequested so that the sequential direction setting
            // applies.
            onSkipRequested();
        }

        @Override
        public void onSelect(int position) {
            playIndex(position);
        }

        @Override
        public void onSeek(int position) {
            PlayerManager.getInstance().seekTo(position);
        }
    };

    public OperationCallbacks operationCallbacks = new OperationCallbacks() {
        @Override
        public void onClose(boolean userAction) {
            // Notifies the panel callback with event 3, then releases everything including the
            // singleton, so later use needs getInstance and a fresh showWindow.
            if (callback != null) {
                callback.onEvent(3);
            }
            release();
        }

        @Override
        public void onMinimize() {
            floatWindow.hide();
            if (null != floatSwitch) {
                floatSwitch.show();
            }
        }
    };
    public MediaPlayerFloatSwitch.OnSwitchListener switchListener = new MediaPlayerFloatSwitch.OnSwitchListener() {
        @Override
        public void onSwitch() {
            floatSwitch.hide();
            if (null != floatWindow) {
                floatWindow.show();
            }
        }
    };

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads before they skip the lock.
     */
    public static MediaPanelController getInstance() {
        if (instance == null) {
            synchronized (MediaPanelController.class) {
                if (instance == null) {
                    instance = new MediaPanelController();
                }
            }
        }
        return instance;
    }

    /**
     * Requires both windows to exist and, in the playing case, a valid index, since it reads
     * mediaList.get(index).
     */
    private void refreshPlayer() {
        if (playState == STATE_PLAYING) {
            floatWindow.setPlayingState();
            MediaData item = mediaList.get(index);
            floatWindow.setItemTitle(item.getTitle());
            floatWindow.notifyPlaylistChanged();
            floatSwitch.startRotation();
            floatWindow.setShuffleMode(true);
        } else if (playState == STATE_PAUSED) {
            floatWindow.setPausedState();
            floatSwitch.pauseRotation();
            floatWindow.setShuffleMode(false);
        } else if (playState == STATE_STOPPED) {
            floatWindow.reset();
            floatSwitch.pauseRotation();
            floatWindow.setShuffleMode(false);
        }
    }

    /**
     * 播放完成回调
     */
    public void onPlaybackCompleted() {
        // Single loop replays the current item. Sequential stops and closes at the end of the list
        // in the current direction: the last index going forward, or index 0 or below going
        // backward. Shuffle always continues and wraps around.
        if (playMode == MODE_SINGLE_LOOP) {
            // 单曲播放逻辑：重新播放当前歌曲
            playIndex(index);
        } else if (playMode == MODE_SEQUENTIAL) {
            if (autorules) {
                if (index == mediaList.size() - 1) {
                    // 到最后一首，返回未播放状态
                    PlayerManager.getInstance().stop();
                    // Closing also calls release, so the controller is torn down after the final
                    // track.
                    operationCallbacks.onClose(false);
                } else {
                    // 顺序播放：播放下一首
                    playNextOrPrevious();
                }
            } else {
                if (index <= 0) {
                    PlayerManager.getInstance().stop();
                    operationCallbacks.onClose(false);
                } else {
                    playNextOrPrevious();
                }
            }
        } else {
            // 随机播放逻辑：按随机顺序播放下一首
            playNextOrPrevious();
        }
    }

    /**
     * 上一首（顺序方向相反时播放下一首）
     */
    public void onSkipRequested() {
        // Steps back through the play order, except in sequential mode with autorules off, where
        // it steps forward instead; it mirrors playNextOrPrevious.
        if (mediaList.isEmpty()) return;
        if (autorules || playMode != 0) {
            playPrevious();
        } else {
            playNext();
        }
    }

    /**
     * Shuffle draws indices without replacement. For three items, drawing slot 1 from [0,1,2],
     * then slot 1 from [0,2], then slot 0 from [0] yields the order 1, 2, 0. Each call reshuffles,
     * so switching into shuffle mode gives a new order.
     */
    private void rebuildPlayOrder() {
        List<Integer> newIndexList = new ArrayList<>();

        for (int i = 0; i < mediaList.size(); i++) {
            newIndexList.add(i);
        }

        if (playMode == MODE_SHUFFLE) {
            Random random = new Random();
            Map<Integer, Integer> tmpShuffleMap = new HashMap<>();

            for (int i = 0; i < mediaList.size(); i++) {
                int idx = random.nextInt(newIndexList.size());
                tmpShuffleMap.put(i, newIndexList.get(idx));
                newIndexList.remove(idx);
            }

            shuffleOrder.clear();
            shuffleOrder.putAll(tmpShuffleMap);
            tmpShuffleMap.clear();
        } else {
            shuffleOrder.clear();

            for (int i = 0; i < mediaList.size(); i++) {
                shuffleOrder.put(i, i);
            }
        }
    }

    /**
     * Scans positions in order for the one holding sourceIndex, and falls back to position 0 when
     * none matches, for example when index is -1.
     */
    private int indexOfPlayOrder(int sourceIndex) {
        for (int i = 0; i < shuffleOrder.size(); i++) {
            if (shuffleOrder.get(i) == sourceIndex) {
                return i;
            }
        }
        return 0;
    }

    public void playNext() {
        if (mediaList.isEmpty()) return;
        int currentOrderIndex = indexOfPlayOrder(index);
        // Wraps past the end: with three entries, position 2 moves to position 0.
        int nextOrderIndex = (currentOrderIndex + 1) >= shuffleOrder.size() ? 0 : currentOrderIndex + 1;
        int nextSourceIndex = shuffleOrder.get(nextOrderIndex);
        playIndex(nextSourceIndex);
    }

    public void playPrevious() {
        if (mediaList.isEmpty()) return;
        int currentOrderIndex = indexOfPlayOrder(index);
        // Wraps before the start: position 0 moves to the last position.
        int previousOrderIndex = (currentOrderIndex - 1) < 0 ? shuffleOrder.size() - 1 : currentOrderIndex - 1;
        int previousSourceIndex = shuffleOrder.get(previousOrderIndex);
        playIndex(previousSourceIndex);
    }

    public void playNextOrPrevious() {
        if (mediaList.isEmpty()) return;
        // Only sequential mode with autorules off reverses direction; single loop and shuffle
        // always step forward here.
        if (autorules || playMode != 0) {
            playNext();
        } else {
            playPrevious();
        }
    }

    // 私有辅助方法：创建并配置浮动窗口
    private void setupFloatWindow(Context context) {
        // The application context keeps the windows from holding a reference to an Activity.
        floatWindow = new MediaPlayerFloatWindow(context.getApplicationContext());
        floatWindow.setup(this);
        floatWindow.setPlayCallbacks(playCallbacks);
        floatWindow.setOperationCallbacks(operationCallbacks);
        // Ties the switch's rotation animation to the player window's visibility.
        floatWindow.addVisibilityListener(new MediaPlayerFloatWindow.VisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean isVisible) {
                if (null != floatSwitch) {
                    if (isVisible){
                        floatSwitch.startRotation();
                    }else {
                        floatSwitch.pauseRotation();
                    }
                }
            }
        });
        // Both windows start hidden, and showWindow decides which one to show.
        floatWindow.hide();
        setupFloatSwitch(context);
        AccountManager2.getInstance().registerCallbacks(activityCallbacks);
    }

    // 私有辅助方法：创建并配置浮动切换按钮
    private void setupFloatSwitch(Context context) {
        floatSwitch = new MediaPlayerFloatSwitch(context.getApplicationContext());
        floatSwitch.setup(false);
        floatSwitch.setOnSwitchListener(switchListener);
        floatSwitch.hide();
    }

    public void setPlaylist(long sessionId, String name, List<MediaData> list, int startIndex) {
        preparePlaylist(sessionId, name, list, startIndex);
        playIndex(startIndex);
    }

    public void preparePlaylist(long sessionId, String name, List<MediaData> list, int startIndex) {
        this.autorules = true;
        this.sessionId = sessionId;
        this.playlistName = name;

        // The entries are copied into the controller's own list, so later changes to the caller's
        // list do not affect playback. floatWindow must already exist at this point.
        mediaList.clear();
        mediaList.addAll(list);
        floatWindow.setPlaylist(playlistName, mediaList);
        // startIndex小于0时置为0，越界时置为-1
        int safeIndex = (startIndex < 0 ? 0 : startIndex) >= mediaList.size() ? -1 : (startIndex < 0 ? 0 : startIndex);
        // For a list of 5, startIndex -3 gives 0 and startIndex 7 gives -1; an empty list always
        // gives -1.
        this.index = safeIndex;
        // 不启动播放，由调用方稍后决定何时播放
        rebuildPlayOrder();
    }

    /**
     * 播放指定位置的媒体
     */
    public void playIndex(int index) {
        // Negative requests become 0. Requests past the end set index to -1 and return here
        // without touching the player.
        if (index < 0) index = 0;
        this.index = (index >= mediaList.size()) ? -1 : index;
        if (this.index < 0) return;

        floatWindow.reset();
        // The state is set to playing before the URL is known, so the panel shows the item at once
        // and the resolve callbacks can tell whether the user has paused since.
        playState = STATE_PLAYING;
        refreshPlayer();
        MediaData item = mediaList.get(this.index);
        long duration = item.getDuration();

        if (duration > 0) {
            floatWindow.setPlayProgress(0, (int) duration);
        }

        String url = item.getMediaPath();

        // 检查是否需要获取更多资源
        if (StringUtils2.isEmpty(url)) {
            // An empty path has to be resolved first; when no resolver is set, no play request is
            // made.
            if (fieldCallback != null) {
                fieldCallback.resolve(sessionId, this.index, new MediaResolveCallback() {
                    @Override
                    public void onResolveStart(long msgKey, int dataIndex) {

                    }

                    @Override
                    public void onResolveFailed(long msgKey, int dataIndex, Exception exception, String errorMsg) {
                        // Results from an earlier playlist carry an old session id and are
                        // dropped. The item is paused only if it is still the current one and
                        // still playing.
                        if (msgKey != sessionId) return;
                        // 检查媒体状态
                        if (MediaPanelController.this.index == dataIndex && playState == STATE_PLAYING) {
                            pausePlayback();
                            playState = STATE_PAUSED;
                            refreshPlayer();
                        }
                    }

                    @Override
                    public void onResolved(long msgKey, int dataIndex, MediaExtField field) {
                        // Nothing is stored if playback was paused or stopped in the meantime, or
                        // if the session changed.
                        if (playState != STATE_PLAYING) return;
                        if (msgKey != sessionId) return;
                        // The resolved URL is stored on its own item even if another item is now
                        // current, so a later playIndex of that item plays it directly.
                        MediaData item = mediaList.get(dataIndex);
                        item.setMediaPath(field.getUrl());
                        if (field.getDuration() > 0) {
                            // 若有返回时长，则采用，否则采用原有的时长
                            item.setDuration(field.getDuration());
                        }

                        if (MediaPanelController.this.index == dataIndex && playState == STATE_PLAYING) {
                            // A blank URL from the resolver leaves nothing to play, so the panel
                            // switches to paused.
                            if (item.getMediaPath() == null || item.getMediaPath().trim().length() == 0) {
                                pausePlayback();
                                playState = STATE_PAUSED;
                                refreshPlayer();
                            } else {
                                PlayerManager.getInstance().play(item.getMediaPath());
                            }
                        }
                    }
                });
            }
        } else {
            PlayerManager.getInstance().play(item.getMediaPath());
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // Stops and releases the shared player, drops pending handler work, dismisses both
        // windows, clears the singleton and unregisters the app lifecycle callbacks.
        PlayerManager.getInstance().stop();
        PlayerManager.getInstance().release();
        handler.removeCallbacksAndMessages(null);
        destroyWindows();
        AccountManager2.getInstance().unregisterCallbacks(activityCallbacks);

    }

    /**
     * 销毁窗口资源
     */
    public void destroyWindows() {
        if (floatWindow != null) {
            floatWindow.dismiss();
        }
        if (floatSwitch != null) {
            floatSwitch.dismiss();
        }
        // Clearing the instance makes the next getInstance build a fresh controller with no
        // windows.
        instance = null;
    }

    /**
     * 更新播放模式
     */
    public void togglePlayMode() {
        // Cycles from sequential to single loop to shuffle and back to sequential; any other value
        // is left unchanged.
        switch (playMode) {
            case MODE_SEQUENTIAL:
                playMode = MODE_SINGLE_LOOP;
                break;
            case MODE_SINGLE_LOOP:
                playMode = MODE_SHUFFLE;
                break;
            case MODE_SHUFFLE:
                playMode = MODE_SEQUENTIAL;
                break;
            default:
                break;
        }
        // 播放模式变化后，重建播放顺序
        rebuildPlayOrder();
        // 同步悬浮窗上的重复模式显示
        floatWindow.setRepeatMode(playMode);
    }

    public void updateProgress(int position, int duration) {
        if (floatWindow != null) {
            floatWindow.setPlayProgress(position, duration);
        }
    }

    public boolean isShuffleMode() {
        return playMode == MODE_SHUFFLE;
    }

    public int getIndex() {
        return this.index;
    }

    public void replayCurrent() {
        playIndex(this.index);
    }

    public void setFieldCallback(FieldResolver bean) {
        this.fieldCallback = bean;
    }

    public void setCallback(PanelCallback callback) {
        this.callback = callback;
    }

    /**
     * Toggles the player rather than forcing a pause. Its callers here invoke it only while
     * playState is STATE_PLAYING.
     */
    public void pausePlayback() {
        PlayerManager.getInstance().togglePlay();
    }

    public boolean isAutoAdvance() {
        return autorules;
    }

    /**
     * Returns the controller's own list, not a copy.
     */
    public List<MediaData> getPlaylist() {
        return mediaList;
    }

    public void showWindow(Context context, int type) {
        // 延迟初始化悬浮窗
        if (floatWindow == null || floatSwitch == null) {
            setupFloatWindow(context);
        }
        // Returns without change if either window is already visible. Otherwise type 0 shows the
        // player window, type 1 shows the switch, and any other value shows nothing.
        if (floatWindow.isPanelVisible() || floatSwitch.isPanelVisible()) return;
        // 根据类型显示相应的窗口
        switch (type) {
            case 0:
                floatWindow.show();
                break;
            case 1:
                floatSwitch.show();
                break;
            default:
                break;
        }
    }

    /**
     * 检查播放器当前是否正在显示
     * 如果按钮可见或播放器窗口可见，则认为正在显示
     *
     * @return true 如果播放器正在显示
     */
    public boolean isShowing() {
        return (floatWindow != null && floatWindow.isPanelVisible()) ||
                (floatSwitch != null && floatSwitch.isPanelVisible());
    }

    /**
     * Collapses the player to the switch button instead of hiding everything.
     */
    public void hideWindows() {
        if (floatWindow != null) {
            floatWindow.hide();
        }
        if (floatSwitch != null) {
            floatSwitch.show();
        }
    }

    public void onWindowSelected(WindowId windowId) {
        // Does nothing until showWindow has created both windows.
        if (null == floatWindow || null == floatSwitch) return;
        if (windowId == WindowId.PLAYER_WINDOW) {
            floatSwitch.hide();
            floatWindow.show();
        } else if (windowId == WindowId.SWITCH_WINDOW) {
            floatWindow.hide();
            floatSwitch.show();
        }
    }
}
