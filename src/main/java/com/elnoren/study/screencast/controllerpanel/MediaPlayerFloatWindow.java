/*
 * Builds a floating media control panel in an overlay window, with play, previous and next
 * buttons, a seek bar with time labels, a playlist and a play-mode button. Clicks go to
 * PlayCallbacks and OperationCallbacks, and the play-mode button asks the MediaPanelController to
 * toggle its mode. The controller also supplies the playlist size, shuffle flag and current index
 * that map list rows to tracks. setup or setup2 must run first to store the controller and add the
 * window; only setup2 also attaches a WindowHelper. The owner pushes progress, playlist and play
 * state in through the setters, and play-state changes reach registered VisibilityListeners.
 */
package com.elnoren.study.screencast.controllerpanel;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elnoren.library.util.TimeFormatter;
import com.elnoren.study.screencast.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import d.g.q.c.AccountManager2;
import lib.common.util.ToastUtils2;
import app.core.common.util.DisplayUtils;
import app.study.lib.task.Task;
import app.study.lib.task.TaskRunner;
import app.shared.core.window.WindowHelper;
import app.shared.screencast.panel.ui.OperationCallbacks;
import app.shared.screencast.panel.ui.PlayCallbacks;
import app.shared.screencast.panel.ui.PlaylistAdapter;
import app.shared.screencast.panel.ui.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 媒体播放器浮动窗口
 */
public class MediaPlayerFloatWindow extends FrameLayout {

    // 状态监听器
    public static interface VisibilityListener {
        /**
         * Receives true when the panel enters the playing state and false when it is paused or
         * reset.
         */
        void onVisibilityChanged(boolean visible);
    }

    // 主题
    public static enum Theme {

        NORMAL,

        SIMPLE
    }

    // 窗口管理器
    public WindowManager windowManager;
    // 窗口辅助类
    public WindowHelper windowHelper;

    // 控制器数据
    public MediaPanelController controller;
    // 回调接口
    public PlayCallbacks playCallbacks;
    // 回调接口
    public OperationCallbacks operationCallbacks;

    // 窗体对象
    public View rootView;
    public TextView titleView;
    public TextView itemTitleView;

    public ImageButton closeButton;
    public ImageButton zoomButton;
    public ImageButton playlistButton;

    public ImageButton previousButton;
    public ImageButton playButton;
    public ImageButton nextButton;

    public TextView progressView;
    public TextView lengthView;
    public SeekBar progressBar;

    public ImageView repeatButton;
    public RecyclerView playlistView;

    // 是否正在调整进度
    public boolean seeking;
    // 播放列表
    public List<MediaData> playlist = new ArrayList<>();
    // 手势识别器
    public GestureDetector gestureDetector;
    // 状态监听器
    public List<VisibilityListener> visibilityListeners = new ArrayList<VisibilityListener>();
    // 播放列表适配器
    public PlaylistAdapter playlistAdapter;

    // 单击事件
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            // isFastClick drops rapid repeat clicks. The exit call still runs before returning, so
            // each enter call is paired with an exit.
            if (ViewUtils.isFastClick()) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }

            // Dispatch is by view id; all seven views wired in init share this one listener.
            int id = v.getId();

            // 播放控制
            if (id == R.id.ib_previous) {
                if (playCallbacks != null) {
                    playCallbacks.onPrevious();
                }

            } else if (id == R.id.ib_play) {
                if (playCallbacks != null) {
                    playCallbacks.onPlay();
                }

            } else if (id == R.id.ib_next) {
                if (playCallbacks != null) {
                    playCallbacks.onNext();
                }

                // 其它操作
            } else if (id == R.id.ib_close) {
                if (operationCallbacks != null) {
                    operationCallbacks.onClose(true);
                }

            } else if (id == R.id.ib_zoom) {
                if (operationCallbacks != null) {
                    operationCallbacks.onZoom();
                }

            } else if (id == R.id.ib_playlist) {
                // The playlist button only toggles the list's visibility here and calls no
                // callback.
                if (playlistView.getVisibility() == View.VISIBLE) {
                    playlistView.setVisibility(GONE);
                } else {
                    playlistView.setVisibility(VISIBLE);
                }

                // 播放模式切换
            } else if (id == R.id.iv_repeat) {
                // This click does not change the icon itself; setRepeatMode updates the icon and
                // shows the toast.
                controller.togglePlayMode();
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    // 播放列表事件
    public PlaylistAdapter.Listener adapterListener = new PlaylistAdapter.Listener() {
        @Override
        public void onItemClick(MediaData item, int position) {
            // Taps on playlist rows are debounced the same way as the buttons.
            if (ViewUtils.isFastClick()) {
                return;
            }
            if (playCallbacks != null) {
                // Outside shuffle mode, rows map to controller indices in reverse order. With 5
                // items, row 0 plays index 4 and row 4 plays index 0; in shuffle mode the row is
                // passed through unchanged.
                if (controller.isShuffleMode()) {
                    playCallbacks.onPlayItem(position);
                } else {
                    playCallbacks.onPlayItem(controller.getPlaylist().size() - position - 1);
                }
            }
        }

        @Override
        public MediaData getCurrentItem() {
            return null;
        }

        @Override
        public int getCurrentPosition() {
            // Inverse of the mapping in onItemClick: with 5 items and controller index 1, the
            // reported row is 3. In shuffle mode the index is returned as is.
            int currentIndex = controller.getIndex();
            if (controller.isShuffleMode()) {
                return currentIndex;
            } else {
                return controller.getPlaylist().size() - currentIndex - 1;
            }
        }
    };

    public MediaPlayerFloatWindow(@NonNull Context context) {
        super(context);
        init();
    }

    public MediaPlayerFloatWindow(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MediaPlayerFloatWindow(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Finds every child view, wires the shared click and seek listeners, and binds the adapter to
     * the playlist field. Because inflate attaches the layout, it returns this view, so rootView
     * is the panel itself.
     */
    public void init() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.study_screencast_panel_controller_window, this, true);

        // 控制
        previousButton = (ImageButton) rootView.findViewById(R.id.ib_previous);
        previousButton.setOnClickListener(clickListener);
        playButton = (ImageButton) rootView.findViewById(R.id.ib_play);
        playButton.setOnClickListener(clickListener);
        nextButton = (ImageButton) rootView.findViewById(R.id.ib_next);
        nextButton.setOnClickListener(clickListener);

        // 操作
        closeButton = (ImageButton) rootView.findViewById(R.id.ib_close);
        closeButton.setOnClickListener(clickListener);
        zoomButton = (ImageButton) rootView.findViewById(R.id.ib_zoom);
        zoomButton.setOnClickListener(clickListener);
        playlistButton = (ImageButton) rootView.findViewById(R.id.ib_playlist);
        playlistButton.setOnClickListener(clickListener);

        // 状态信息
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        itemTitleView = (TextView) rootView.findViewById(R.id.tv_item_title);
        progressView = (TextView) rootView.findViewById(R.id.tv_progress);
        lengthView = (TextView) rootView.findViewById(R.id.tv_length);
        progressBar = (SeekBar) rootView.findViewById(R.id.sb_progress);
        // Right after the listener is set, progress is drawn as 0 of 0, which leaves the bar
        // disabled until a real duration arrives.
        progressBar.setOnSeekBarChangeListener(seekListener);
        // initialize
        applyPlayProgress(0, 0);

        // 播放列表
        playlistView = (RecyclerView) rootView.findViewById(R.id.rv_playlist);
        playlistView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter receives the playlist field; setPlaylist later refills that same list in
        // place and then notifies the adapter.
        playlistAdapter = new PlaylistAdapter(getContext(), playlist);
        playlistAdapter.setListener(adapterListener);
        playlistView.setAdapter(playlistAdapter);

        // 播放模式
        repeatButton = (ImageView) rootView.findViewById(R.id.iv_repeat);
        repeatButton.setOnClickListener(clickListener);
    }

    public void hide() {
        if (rootView != null && rootView.getVisibility() != View.GONE) {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs through TaskRunner and hides the soft keyboard of the top activity, if one exists and
     * is not finishing. When nothing has focus, it falls back to the decor root view and then to a
     * new view.
     */
    public void hideKeyboard() {
        TaskRunner.execute(new Task() {
            @Override
            public void run() throws Throwable {
                Activity topActivity = AccountManager2.getInstance().getTopActivity();
                if (topActivity != null && !topActivity.isFinishing()) {
                    View focusView = topActivity.getCurrentFocus();
                    if (focusView == null) {
                        focusView = topActivity.getWindow().getDecorView().getRootView();
                    }
                    if (focusView == null) {
                        focusView = new View(topActivity);
                    }
                    ViewUtils.hideSoftInput(focusView);
                }
            }
        });
    }

    public void addVisibilityListener(VisibilityListener listener) {
        // Listeners already present by equals are ignored, so a listener added twice is still
        // notified once per change.
        if (!visibilityListeners.contains(listener)) {
            visibilityListeners.add(listener);
        }
    }

    /**
     * Adds the panel at full width, centered at the bottom of the screen. No WindowHelper is
     * created on this path.
     */
    public void setup(MediaPanelController controller) {
        this.controller = controller;
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Same overlay type and flags as the float switch: TYPE_PHONE before O,
        // TYPE_APPLICATION_OVERLAY from O on, not focusable, and outside touches pass through.
        int toolbarType = (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) ?
                WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        // 构造窗体参数
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                toolbarType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.OPAQUE);
        params.gravity = Gravity.CENTER | Gravity.BOTTOM;
        windowManager.addView(this, params);
    }

    /**
     * Adds the panel 30 dp narrower than the screen at an explicit top-left position, then
     * attaches a WindowHelper that dismiss later detaches.
     */
    public void setup2(MediaPanelController controller) {
        this.controller = controller;
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        // Example: a 1080 px screen at density 3 gives 1080 - 90 = 990 px of width.
        int windowWidth = DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dpToPx(getContext(), 30f);
        int toolbarType = (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) ?
                WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        // 构造窗体参数
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                windowWidth,
                WindowManager.LayoutParams.WRAP_CONTENT,
                toolbarType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.OPAQUE);
        params.gravity = Gravity.LEFT | Gravity.TOP;

        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measuring without constraints gives the panel's natural height before any layout; only
        // the height is used below.
        rootView.measure(widthSpec, heightSpec);
        int measuredWidth = rootView.getMeasuredWidth();
        int measuredHeight = rootView.getMeasuredHeight();

        // Centers horizontally, for example (1080 - 990) / 2 = 45. Vertically, the panel's bottom
        // edge sits 30 dp above the screen bottom once the status bar height is removed.
        params.x = (DisplayUtils.getScreenWidth(getContext()) - windowWidth) / 2;
        params.y = DisplayUtils.getScreenHeight(getContext()) - DisplayUtils.getStatusBarHeight(getContext()) - measuredHeight - DisplayUtils.dpToPx(getContext(), 30f);

        windowManager.addView(this, params);

        // 悬浮窗辅助类初始化
        windowHelper = new WindowHelper(windowManager, this);
        windowHelper.attach();
    }

    public void setBufferProgress(int buffered, int playable) {
        applyBufferProgress(buffered, playable);
    }

    /**
     * Ignored while the user drags the seek bar, so playback updates do not pull the thumb away
     * from the finger. seekListener clears the flag on release.
     */
    public void setPlayProgress(int currentPosition, int totalDuration) {
        if (seeking) {
            return;
        }
        applyPlayProgress(currentPosition, totalDuration);
    }

    public void setPlaylist(String title, List<MediaData> playlist) {
        // A null title shows the default label. The list field is cleared and refilled, not
        // reassigned, because the adapter was given that field in init.
        titleView.setText(title == null ? "播放列表" : title);
        this.playlist.clear();
        this.playlist.addAll(playlist);
        playlistAdapter.notifyDataSetChanged();
    }

    public void notifyPlaylistChanged() {
        playlistAdapter.notifyDataSetChanged();
    }

    public void setItemTitle(String title) {
        itemTitleView.setText(title);
    }

    /**
     * windowHelper is set only by setup2, hence the null check. windowManager must already have
     * been set by either setup method.
     */
    public void dismiss() {
        if (windowHelper != null) {
            windowHelper.detach();
        }
        windowManager.removeView(this);
    }

    public boolean isPanelVisible() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns the panel to its idle look: a play icon, an empty seek bar with max 0, and previous
     * and next disabled with gray icons until setPlayingState enables them. Listeners receive
     * false.
     */
    public void reset() {
        setPausedState();
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        progressBar.setMax(0);
        previousButton.setEnabled(false);
        previousButton.setImageResource(R.drawable.study_screencast_panel_skip_previous_gray_24dp);
        nextButton.setEnabled(false);
        nextButton.setImageResource(R.drawable.study_screencast_panel_skip_next_gray_24dp);
        notifyListeners(false);
    }

    public void show() {
        if (rootView != null && rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    public void setPausedState() {
        playButton.setImageResource(R.drawable.study_screencast_panel_play_white_24dp);
        notifyListeners(false);
    }

    /**
     * Enables previous and next again with white icons, undoing reset. setPausedState only swaps
     * the play icon and leaves those buttons as they are.
     */
    public void setPlayingState() {
        playButton.setImageResource(R.drawable.study_screencast_panel_pause_white_24dp);
        previousButton.setEnabled(true);
        previousButton.setImageResource(R.drawable.study_screencast_panel_skip_previous_white_24dp);
        nextButton.setEnabled(true);
        nextButton.setImageResource(R.drawable.study_screencast_panel_skip_next_white_24dp);
        notifyListeners(true);
    }

    public void resetProgress() {
        progressBar.setProgress(0);
    }

    public void setOperationCallbacks(OperationCallbacks callbacks) {
        this.operationCallbacks = callbacks;
    }

    public void setPlayCallbacks(PlayCallbacks callbacks) {
        this.playCallbacks = callbacks;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Clamps values before drawing: a negative duration becomes 0, and a position past the end
     * becomes the duration, so 130000 of 120000 shows as 120000 of 120000. A zero duration
     * disables the bar so it cannot be dragged.
     */
    private void applyPlayProgress(int currentPosition, int totalDuration) {
        if (progressBar == null) {
            return;
        }
        if (totalDuration < 0) {
            totalDuration = 0;
        }
        if (currentPosition > totalDuration) {
            currentPosition = totalDuration;
        }
        if (totalDuration == 0) {
            progressBar.setEnabled(false);
        } else {
            progressBar.setEnabled(true);
        }
        progressBar.setMax(totalDuration);
        progressBar.setProgress(currentPosition);
        // Both labels use the larger unit count of the two values, never less than 2, so position
        // and length are formatted alike.
        int digits = Math.max(TimeFormatter.unitCount(currentPosition), TimeFormatter.unitCount(totalDuration));
        if (digits < 2) {
            digits = 2;
        }
        progressView.setText(TimeFormatter.format(currentPosition, TimeFormatter.Format.TT, digits));
        lengthView.setText(TimeFormatter.format(totalDuration, TimeFormatter.Format.TT, digits));
    }

    /**
     * Reads buffered as a percentage of playable and draws it as secondary progress; for example,
     * 40 with playable 300000 gives 120000, and 100 uses playable directly. This also sets the
     * bar's max to playable.
     */
    private void applyBufferProgress(int buffered, int playable) {
        double max = (buffered == 100) ? playable : ((buffered / 100.0) * playable);
        progressBar.setMax(playable);
        progressBar.setSecondaryProgress((int) Math.floor(max));
    }

    /**
     * Null entries in the listener list are skipped.
     */
    public void notifyListeners(boolean visible) {
        for (VisibilityListener listener : visibilityListeners) {
            if (listener != null) {
                listener.onVisibilityChanged(visible);
            }
        }
    }

    /**
     * Tells the adapter the new mode and then redraws the whole list.
     */
    public void setShuffleMode(boolean shuffleMode) {
        playlistAdapter.setShuffleMode(shuffleMode);
        playlistAdapter.notifyDataSetChanged();
    }

    // 0: 顺序播放, 1: 单曲循环, 2: 随机播放
    public void setRepeatMode(int mode) {
        // Values other than 0, 1 and 2 change nothing. Each handled case also shows a toast naming
        // the new mode.
        switch (mode) {
            case 2:
                repeatButton.setImageResource(R.drawable.study_screencast_panel_repeat_shuffle_white_24dp);
                ToastUtils2.show(getContext(), "已切换到随机播放模式");
                break;
            case 1:
                repeatButton.setImageResource(R.drawable.study_screencast_panel_repeat_one_white_24dp);
                ToastUtils2.show(getContext(), "已切换到单曲循环模式");
                break;
            case 0:
                repeatButton.setImageResource(R.drawable.study_screencast_panel_repeat_list_white_24dp);
                ToastUtils2.show(getContext(), "已切换到顺序播放模式");
                break;
        }
    }

    // 进度条拖拽事件
    public SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        // Only user drags set seeking, but programmatic changes also arrive here. Both refresh the
        // time labels against the bar's current max.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                seeking = true;
            }
            applyPlayProgress(progress, progressBar.getMax());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        // On release, the final position goes to onSeek and seeking is cleared, so setPlayProgress
        // can update the bar again.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (playCallbacks != null) {
                playCallbacks.onSeek(seekBar.getProgress());
            }
            seeking = false;
        }
    };
}
