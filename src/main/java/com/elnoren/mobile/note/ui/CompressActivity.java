/*
 * Plays the video named by the incoming "video_path" extra through an IjkMediaPlayer drawn on a
 * TextureRenderView, with a scaled thumbnail shown until playback passes position zero. On confirm
 * it transcodes the file to a new mp4 and returns a path to the caller. Playback is started from
 * the render callback: once a surface holder is recorded, openVideo creates the player and calls
 * prepareAsync, and the prepared listener then fills in the controls and starts a polling thread.
 * currentState, targetState, seekWhenPrepared, surface and the playing flag are shared between the
 * click handlers, the player listeners, the render callback and that thread. openVideo does
 * nothing until a surface exists, so the order is surface first, then player.
 */
package com.elnoren.mobile.note.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elnoren.core.widget.CircleProgressBar;
import com.elnoren.mobile.widget.media.TextureRenderView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.gartetor.util.DensityUtil;
import lib.common.util.ToastUtils2;
import app.main.media.paths.VideoPaths;
import app.common.util.BitmapUtils;
import app.main.tools.imaging.VideoFrameUtils;
import app.main.tools.player.render.IRenderView;
import app.base.ThreadPools;
import com.elnoren.core.BaseActivity;
import app.main.video.transcode.VideoTranscoder;
import app.main.video.transcode.format.DefaultFormatStrategy;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 视频压缩预览页面：播放所选视频，确认后压缩并返回视频路径
 */
@NBSInstrumented
public class CompressActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Each state is tested with == only, never by order; PREPARING is 4 and PLAYING is 3, so a
     * range test would be wrong.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;                     //空的
    public static final int STATE_INITIALIZED = 1;             //初始化状态
    public static final int STATE_PREPARED = 2;                //预备状态
    public static final int STATE_PLAYING = 3;                 //播放状态
    public static final int STATE_PREPARING = 4;               //准备中状态
    public static final int STATE_COMPLETED = 5;               //完成状态
    /**
     * Set by pausePlayback and cleared by the play button; it decides between resuming where
     * playback stopped and restarting from zero.
     */
    public boolean paused = false;

    /**
     * Wall-clock milliseconds taken when prepare starts, when prepare ends, when a seek is issued
     * and when a seek completes.
     */
    public long prepareStartTime = 0;
    public long preparedTime = 0;
    public long seekStartTime = 0;
    public long seekCompleteTime = 0;
    /**
     * Reset to 0 by openVideo and then updated by the buffering listener.
     */
    public int bufferPercent;
    public int playbackProgress = 0;

    /**
     * Filled from the player in the size and prepared listeners, and compared with the surface
     * size before playback starts.
     */
    public int videoWidth;
    public int videoHeight;
    public int surfaceWidth;
    public int surfaceHeight;
    public int videoRotation;
    /**
     * Sample aspect ratio reported by the player; setupRenderView applies it only when both parts
     * are positive.
     */
    public int videoSarNum;
    public int videoSarDen;

    /**
     * currentState is what the player is doing; targetState is what the page wants. startPlayer
     * records PLAYING as the target even when it cannot start yet, so onPrepared or
     * onSurfaceChanged can start playback later.
     */
    public int currentState = STATE_IDLE;
    public int targetState = STATE_IDLE;

    public TextureRenderView renderView;
    public IjkMediaPlayer mediaPlayer;
    public ImageButton playPauseButton;
    public SeekBar seekBar;
    public TextView confirmButton;
    public TextView cancelButton;
    /**
     * Starts as "" so the isEmpty checks catch a missing extra; after a successful compression it
     * holds the output file path.
     */
    public String videoPath = "";
    public ImageView coverImage;
    public FrameLayout videoContainer;
    /**
     * Created on the main thread during construction; the polling thread posts UI work through it.
     */
    public Handler handler = new Handler();
    /**
     * True until the first progress report of a compression, so the controls are locked only once
     * per run.
     */
    public boolean progressStarted = true;
    /**
     * Loop condition of the polling thread; any code that sets it to false ends that thread after
     * its current 500 ms pass.
     */
    public boolean playing;
    /**
     * Held from onSurfaceCreated until onSurfaceDestroyed; openVideo needs it to be non-null.
     */
    public IRenderView.ISurfaceHolder surface;
    public static Executor executor = ThreadPools.getExecutor();
    public RelativeLayout loadingLayout;
    public CircleProgressBar loadingProgressBar;
    public NBSTraceUnit traceUnit;
    public String intentVideoPath;
    /**
     * Seek position in ms requested before the player was ready; 0 means no seek is pending.
     */
    public int seekWhenPrepared;
    /**
     * Kept so that onCanceled and onDestroy can cancel a running transcode.
     */
    public Future<Void> compressTask;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and is closed at the end of the method, so view
        // inflation and setup fall inside the traced span.
        NBSTraceEngine.startTracing(CompressActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(com.elnoren.mobile.R.layout.activity_compress);
        // Without the extra, or with an empty one, videoPath stays "" and the confirm button shows
        // a toast and does not compress.
        intentVideoPath = getIntent().getStringExtra("video_path");
        if (intentVideoPath != null && !TextUtils.isEmpty(intentVideoPath)) {
            videoPath = intentVideoPath;
        }
        initViews();
        // The cover loads at once, without waiting for the player.
        loadCoverImage();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Finds the views and attaches this activity as click and seek listener; the render callback
     * is not registered here but in setupRenderView.
     */
    private void initViews() {
        renderView = findViewById(com.elnoren.mobile.R.id.trv_compress);
        coverImage = findViewById(com.elnoren.mobile.R.id.iv_compress_cover);
        videoContainer = findViewById(com.elnoren.mobile.R.id.video_compress_container);
        loadingLayout = findViewById(com.elnoren.mobile.R.id.rl_loading);
        loadingProgressBar = findViewById(com.elnoren.mobile.R.id.pb_compress_loading);
        seekBar = findViewById(com.elnoren.mobile.R.id.video_sb_process_play);
        seekBar.setOnSeekBarChangeListener(this);
        cancelButton = findViewById(com.elnoren.mobile.R.id.tv_compress_cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = findViewById(com.elnoren.mobile.R.id.tv_compress_sure);
        confirmButton.setOnClickListener(this);
        playPauseButton = findViewById(com.elnoren.mobile.R.id.video_ib_play_pause);
        playPauseButton.setOnClickListener(this);
    }

    /**
     * True for PREPARING, PREPARED, PLAYING and COMPLETED. So seekTo called during PREPARING goes
     * straight to the player instead of being stored.
     */
    private boolean isInPlaybackState() {
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE && currentState != STATE_INITIALIZED;
    }


    //加载封面图片
    private void loadCoverImage() {
        // Takes a frame and scales it on the shared executor, off the main thread. onPostExecute
        // then runs on the main thread, where the ImageView can be changed.
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            public Bitmap doInBackground(Void... voids) {
                Bitmap bitmap = VideoFrameUtils.getVideoThumbnail(videoPath);
                if (bitmap != null) {
                    // The width is 80 dp converted to pixels for the screen density.
                    return BitmapUtils.scaleToWidth(bitmap, DensityUtil.dp2px(CompressActivity.this, 80), 0);
                }
                return null;
            }

            @Override
            public void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                // If no frame could be read, the cover keeps its layout visibility.
                if (bitmap != null) {
                    coverImage.setVisibility(View.VISIBLE);
                    coverImage.setImageBitmap(bitmap);
                }
            }
        }.executeOnExecutor(executor);
    }

    /**
     * Example: seekTo(5000) while IDLE stores 5000. onPrepared later calls seekTo(5000) in
     * PREPARED, so the player seeks and the pending value goes back to 0.
     */
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            seekStartTime = System.currentTimeMillis();
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }


    /**
     * Needs mediaPlayer to be non-null, since the first line reads its duration. Callers are
     * onPrepared and onProgressChanged, and the latter checks for null. It sets the bar's range,
     * enables the controls and passes the formatted times to onTimeChanged.
     */
    public void updateProgress(int progress) {
        seekBar.setMax((int) mediaPlayer.getDuration());
        playPauseButton.setEnabled(true);
        seekBar.setEnabled(true);
        int currentPosition = mediaPlayer == null ? 0 : (int) mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer == null ? 0 : (int) mediaPlayer.getDuration();
        onTimeChanged(progress, formatTime(currentPosition), formatTime(duration));
    }

    /**
     * Example: 125300 ms gives 2 minutes, then 125300 % 60000 = 5300, which is 5 s, so the result
     * is "02:05". Minutes do not wrap at 60, so 3720000 ms gives "62:00".
     */
    private String formatTime(int msec) {
        int minutes = msec / (1000 * 60);
        int seconds = msec % (1000 * 60) / 1000;
        return String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * Returns 0 outside a playback state, so callers never touch a player that is idle or in
     * error.
     */
    public int getCurrentPosition2() {
        if (isInPlaybackState()) {
            return (int) mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public boolean isMediaPlaying() {
        if (isInPlaybackState()) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    /**
     * Returns at once if there is no path or no surface. Otherwise it releases any old player
     * while keeping targetState, takes audio focus with no listener, registers every listener
     * before the data source, binds the surface and starts preparing asynchronously.
     */
    public void openVideo() {
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        if (surface == null) {
            return;
        }
        // false keeps targetState, so a start requested before this reopen still happens once the
        // new player is prepared.
        releasePlayer(false);
        AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        try {
            mediaPlayer = new IjkMediaPlayer();
            mediaPlayer.setOnPreparedListener(onPreparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
            mediaPlayer.setOnCompletionListener(onCompletionListener);
            mediaPlayer.setOnErrorListener(onErrorListener);
            mediaPlayer.setOnInfoListener(onInfoListener);
            mediaPlayer.setOnBufferingUpdateListener(onBufferingUpdateListener);
            mediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);

            bufferPercent = 0;
            String scheme = videoPath;
            mediaPlayer.setDataSource(scheme);

            bindSurface(mediaPlayer, surface);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            prepareStartTime = System.currentTimeMillis();
            mediaPlayer.prepareAsync();
            // Set after prepareAsync; the prepared listener moves it to PREPARED.
            currentState = STATE_PREPARING;
        } catch (Exception ex) {
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            // The error listener is called directly with MEDIA_ERROR_UNKNOWN, the same way a
            // player-reported error is handled.
            onErrorListener.onError(mediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }

    }

    /**
     * Acts only while the player is actually playing. paused = true makes the next play press
     * resume rather than seek to zero.
     */
    public void pausePlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playPauseButton.setImageResource(com.elnoren.mobile.R.drawable.video_view_pause);
            paused = true;
        }
    }

    /**
     * Reconfigures the render view and re-registers its callback, then tries to open the video,
     * which needs a recorded surface.
     */
    public void reopenVideo() {
        setupRenderView();
        openVideo();
    }

    public void clearDisplay() {
        if (mediaPlayer != null)
            mediaPlayer.setDisplay(null);
    }

    /**
     * A playing player is simply rewound. Otherwise the polling loop is stopped and the player is
     * rebuilt.
     */
    public void restartPlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying())
            mediaPlayer.seekTo(0);
        else {
            playing = false;
            reopenVideo();
        }
    }

    /**
     * Called when playback completes. The bar stays disabled until a later prepare or play press
     * enables it again.
     */
    public void resetControls() {
        playbackProgress = 0;
        seekBar.setProgress(0);
        seekBar.setEnabled(false);
        playPauseButton.setImageResource(com.elnoren.mobile.R.drawable.video_view_pause);
        playPauseButton.setEnabled(true);
        onControlsChanged(false);
    }

    /**
     * Empty hook; resetControls and onPrepared call it with false.
     */
    private void onControlsChanged(boolean shown) {
    }

    /**
     * Empty hook that receives the progress and the "mm:ss" strings built by updateProgress.
     */
    public void onTimeChanged(int progress, String time, String duration) {
    }

    /**
     * When a player exists, detaches its display, unregisters the callback and removes the render
     * view from the container before reconfiguring it. Known video size, aspect ratio and rotation
     * are then applied to the render view again.
     */
    public void setupRenderView() {
        if (renderView != null) {
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(null);
                renderView.removeRenderCallback(renderCallback);
                videoContainer.removeView(renderView);
            }
        }
        if (renderView == null) {
            return;
        }
        renderView.setAspectRatio(0);
        // Sizes are applied only once known; before the first size report both are 0 and this is
        // skipped.
        if (videoWidth > 0 && videoHeight > 0) {
            renderView.setVideoSize(videoWidth, videoHeight);
        }
        if (videoSarNum > 0 && videoSarDen > 0) {
            renderView.setVideoSampleAspectRatio(videoSarNum, videoSarDen);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        renderView.setLayoutParams(layoutParams);
        videoContainer.requestLayout();
        // The callback is registered again here, so surface events reach renderCallback after each
        // setup.
        renderView.addRenderCallback(renderCallback);
        renderView.setVideoRotation(videoRotation);
        // Returning true consumes the long press.
        renderView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                NBSActionInstrumentation.onLongClickEventEnter(v, this);
                NBSActionInstrumentation.onLongClickEventExit();
                return true;
            }
        });
    }

    /**
     * Reads size and aspect ratio back from the player rather than from the callback's arguments,
     * and updates the render view only when both dimensions are non-zero.
     */
    public IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
                                       int sar_num, int sar_den) {
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            videoSarNum = mp.getVideoSarNum();
            videoSarDen = mp.getVideoSarDen();
            if (videoWidth != 0 && videoHeight != 0) {
                if (renderView != null) {
                    renderView.setVideoSize(videoWidth, videoHeight);
                    renderView.setVideoSampleAspectRatio(videoSarNum, videoSarDen);
                }
                renderView.requestLayout();
            }
        }
    };

    /**
     * Order matters. The state becomes PREPARED before updateProgress and seekTo, and seekTo needs
     * a playback state to apply the stored position. The polling thread is started here, which
     * sets playing to true.
     */
    public IMediaPlayer.OnPreparedListener onPreparedListener = new IMediaPlayer.OnPreparedListener() {
        public void onPrepared(IMediaPlayer mp) {
            preparedTime = System.currentTimeMillis();
            currentState = STATE_PREPARED;
            updateProgress(0);
            startProgressUpdater();
            playPauseButton.setImageResource(com.elnoren.mobile.R.drawable.video_view_play);
            onControlsChanged(false);
            int seekMsec = 0;
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            // Copied before seekTo, because seekTo resets seekWhenPrepared to 0.
            seekMsec = seekWhenPrepared;
            if (seekMsec != 0) {
                seekTo(seekMsec);
            }
            // With zero dimensions there is nothing to size, so the start request is honoured at
            // once.
            if (videoWidth == 0 || videoHeight == 0) {
                if (targetState == STATE_PLAYING) {
                    startPlayer();
                }
                return;
            }
            if (renderView != null) {
                renderView.setVideoSize(videoWidth, videoHeight);
                renderView.setVideoSampleAspectRatio(videoSarNum, videoSarDen);
                // Example: surface 1280x720 and video 1280x720 starts now even if the view waits
                // for a resize. A 1080x1920 surface with a 1280x720 video, and a view that waits,
                // defers the start to onSurfaceChanged.
                if (!renderView.shouldWaitForResize() || (surfaceWidth == videoWidth && surfaceHeight == videoHeight)) {
                    boolean wasPlaying = (targetState == STATE_PLAYING);
                    if (wasPlaying) {
                        startPlayer();
                    } else if (!isMediaPlaying() && (seekMsec != 0 || getCurrentPosition2() > 0)) {
                    }
                }
            }

        }
    };

    /**
     * Setting playing to false ends the polling thread; resetControls then zeroes and disables the
     * bar.
     */
    public IMediaPlayer.OnCompletionListener onCompletionListener = new IMediaPlayer.OnCompletionListener() {
        public void onCompletion(IMediaPlayer mp) {
            currentState = STATE_COMPLETED;
            targetState = STATE_COMPLETED;
            playing = false;
            resetControls();
        }
    };

    /**
     * A rotation change stores the degrees from extra, so setupRenderView can apply them again
     * after a rebuild. Buffering codes are ignored, and every code returns true.
     */
    public IMediaPlayer.OnInfoListener onInfoListener = new IMediaPlayer.OnInfoListener() {
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                    videoRotation = extra;
                    if (renderView != null)
                        renderView.setVideoRotation(extra);
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    break;
            }
            return true;
        }
    };

    /**
     * Only records the error in both states; no UI is changed and the player is not released here.
     */
    public IMediaPlayer.OnErrorListener onErrorListener = new IMediaPlayer.OnErrorListener() {
        public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            return true;
        }
    };

    public IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            bufferPercent = percent;
        }
    };

    public IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        public void onSeekComplete(IMediaPlayer mp) {
            seekCompleteTime = System.currentTimeMillis();
        }
    };

    /**
     * Starts only in a playback state, but always records PLAYING as the target so a later prepare
     * or surface change can start playback.
     */
    public void startPlayer() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    /**
     * Stops and releases only a player that is playing; a paused or prepared player is left alone.
     */
    public void stopPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                playing = false;
            }
        }
    }

    /**
     * Each call starts a new thread that polls the position every 500 ms while playing is true.
     * Once the position is past 0 it hides the cover through the handler. Any exception in the
     * loop prints its stack trace and ends the thread.
     */
    public void startProgressUpdater() {
        Thread updaterThread = new Thread() {
            public void run() {
                try {
                    playing = true;
                    while (playing) {
                        int mediaPosition = (int) mediaPlayer.getCurrentPosition();
                        if (mediaPosition > 0) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    coverImage.setVisibility(View.GONE);
                                }
                            });
                        }
                        // Called from the polling thread; the bar's own listener,
                        // onProgressChanged, then sees this change.
                        seekBar.setProgress(mediaPosition);
                        Thread.sleep(500);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        updaterThread.start();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            // With no player, tapping play rebuilds it. If the player is playing, it pauses.
            // Otherwise it starts the player, and unless it is resuming from a pause, it also
            // rewinds to 0, sets up the bar and starts a new polling thread.
            case com.elnoren.mobile.R.id.video_ib_play_pause:
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        pausePlayback();
                    } else {
                        playPauseButton.setImageResource(com.elnoren.mobile.R.drawable.video_view_play);
                        if (mediaPlayer != null) {
                            playing = true;
                            mediaPlayer.start();
                            // After a pause, no new thread is started: pausing leaves playing
                            // true, so the earlier polling thread is still running.
                            if (!paused) {
                                mediaPlayer.seekTo(0);
                                seekBar.setMax((int) mediaPlayer.getDuration());
                                seekBar.setEnabled(true);
                                startProgressUpdater();
                            }
                        }
                        paused = false;
                    }
                } else {
                    reopenVideo();
                }
                break;

            case com.elnoren.mobile.R.id.tv_compress_cancel:
                // Finishes without setResult, so the caller gets the framework's default cancelled
                // result.
                finish();
                break;
            case com.elnoren.mobile.R.id.tv_compress_sure:
                if (!TextUtils.isEmpty(videoPath)) {
                    compressVideo(videoPath);
                } else {
                    ToastUtils2.show(this, "路径为空...");
                }
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * From API 18 up, the video is transcoded to VIDEO_<yyyyMMdd_HHmmss>.mp4 in
     * VideoPaths.videoDir, creating the folder if needed. The listener locks the controls on the
     * first progress report. Cancel restores them, completion returns the new path, and failure
     * returns the original path.
     */
    private void compressVideo(String path) {
        File videoFile = new File(path);
        long videoSize = videoFile.length();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) { // below API 18 the original video is returned without compressing
            final File outputFile = new File(VideoPaths.videoDir,
                    "VIDEO_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4");
            File outputDir = outputFile.getParentFile();
            if (!outputDir.exists()) {
                outputDir.mkdirs();
            }
            try {
                // Reset before each run so that the one-time UI lock in onProgress fires again.
                progressStarted = true;
                compressTask = VideoTranscoder.getInstance().transcodeVideo(path, outputFile.getAbsolutePath(), new DefaultFormatStrategy(), new VideoTranscoder.Listener() {
                    @Override
                    public void onProgress(double progress) {
                        if (progressStarted) {
                            pausePlayback();
                            playPauseButton.setEnabled(false);
                            confirmButton.setEnabled(false);
                            seekBar.setEnabled(false);
                            loadingLayout.setVisibility(View.VISIBLE);
                            progressStarted = false;
                        }
                    }

                    @Override
                    public void onCanceled() {
                        playPauseButton.setEnabled(true);
                        confirmButton.setEnabled(true);
                        seekBar.setEnabled(true);
                        loadingLayout.setVisibility(View.GONE);
                        // Cancels the Future stored from transcodeVideo.
                        compressTask.cancel(true);
                    }

                    @Override
                    public void onCompleted() {
                        loadingLayout.setVisibility(View.GONE);
                        // Assigned before sendResultAndFinish reads it, so the caller receives the
                        // compressed file.
                        videoPath = outputFile.getPath();
                        sendResultAndFinish();
                    }

                    @Override
                    public void onFailed(Exception e) {
                        playPauseButton.setEnabled(true);
                        confirmButton.setEnabled(true);
                        seekBar.setEnabled(true);
                        loadingLayout.setVisibility(View.GONE);
                        // videoPath still holds the source file here, so the caller gets the
                        // uncompressed video.
                        sendResultAndFinish();
                    }
                });
            } catch (IOException e) {
                // If transcodeVideo throws an IOException, the trace is printed; no UI changes and
                // the page stays open.
                e.printStackTrace();
            }
        } else {
            sendResultAndFinish();
        }
    }

    /**
     * The result extra key is "videoPath", which is spelled differently from the incoming
     * "video_path" extra.
     */
    private void sendResultAndFinish() {
        Intent intent = new Intent();
        intent.putExtra("videoPath", videoPath);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for both user drags and programmatic changes, because fromUser is not checked. A
        // value past the duration is clamped and written back to the bar.
        if (mediaPlayer != null) {
            if (progress > mediaPlayer.getDuration()) {
                progress = (int) mediaPlayer.getDuration();
                seekBar.setProgress(progress);
            }
            updateProgress(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks directly on the player, not through seekTo, so nothing is stored as pending; a
        // position at or past the end seeks to the duration.
        int progress = seekBar.getProgress();
        if (mediaPlayer != null) {
            if (progress < mediaPlayer.getDuration()) {
                mediaPlayer.seekTo(progress);
            } else {
                mediaPlayer.seekTo(mediaPlayer.getDuration());
            }
        }
    }

    /**
     * The player is released whenever one exists; a compression still running is
     * cancelled so its callbacks stop reaching this finished page.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            // true also clears targetState, so no prepare or surface callback starts playback
            // again.
            releasePlayer(true);
        }
        playPauseButton.setEnabled(true);
        confirmButton.setEnabled(true);
        seekBar.setEnabled(true);
        loadingLayout.setVisibility(View.GONE);
        // The transcode runs separately from this page, so it is cancelled here.
        if (compressTask != null) {
            compressTask.cancel(true);
        }
    }


    /**
     * Resets and releases the player, sets the field to null and sets currentState to IDLE.
     * cleartargetstate decides whether the start intent survives. Audio focus is given up only
     * when a player existed, matching the null-listener request in openVideo.
     */
    public void releasePlayer(boolean cleartargetstate) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            if (cleartargetstate) {
                targetState = STATE_IDLE;
            }
            AudioManager am = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(null);
        }
    }

    /**
     * Each method ignores holders from any other render view. Surface size changes can start a
     * pending play, creation binds or opens a player, and destruction detaches the display while
     * keeping the player.
     */
    public IRenderView.IRenderCallback renderCallback = new IRenderView.IRenderCallback() {
        @Override
        public void onSurfaceChanged(@NonNull IRenderView.ISurfaceHolder holder, int format, int w, int h) {
            if (holder.getRenderView() != renderView) {
                return;
            }
            // The stored size is what onPrepared compares with the video size when the view waits
            // for a resize.
            surfaceWidth = w;
            surfaceHeight = h;
            boolean isValidState = (targetState == STATE_PLAYING);
            boolean hasValidSize = !renderView.shouldWaitForResize() || (videoWidth == w && videoHeight == h);
            if (mediaPlayer != null && isValidState && hasValidSize) {
                // A stored seek is applied before starting, so playback begins at that position.
                if (seekWhenPrepared != 0) {
                    seekTo(seekWhenPrepared);
                }
                startPlayer();
            }
        }

        @Override
        public void onSurfaceCreated(@NonNull IRenderView.ISurfaceHolder holder, int width, int height) {
            if (holder.getRenderView() != renderView) {
                return;
            }
            // The holder is kept even when no player exists yet, because openVideo refuses to run
            // without it.
            surface = holder;
            if (mediaPlayer != null)
                bindSurface(mediaPlayer, holder);
            else
                openVideo();
        }

        @Override
        public void onSurfaceDestroyed(@NonNull IRenderView.ISurfaceHolder holder) {
            if (holder.getRenderView() != renderView) {
                return;
            }
            surface = null;
            clearDisplay();
        }
    };

    /**
     * Does nothing without a player; a null holder detaches the display instead of binding one.
     */
    private void bindSurface(IMediaPlayer mp, IRenderView.ISurfaceHolder handle) {
        if (mp == null) return;
        if (handle == null) {
            mp.setDisplay(null);
            return;
        }
        handle.bindToMediaPlayer(mp);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key to instrumentation, then uses the default key handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, CompressActivity.class.getName());
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onStop() {
        // Only reports the stop to monitoring; nothing here pauses the player, and the page
        // releases it in onDestroy.
        NBSApplicationStateMonitor.getInstance().activityStopped(CompressActivity.class.getName());
        super.onStop();
    }

    @Override
    public void onStart() {
        // Monitoring is told before super.onStart, and the start span is closed after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(CompressActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onResume() {
        // The resume span wraps super.onResume; no playback is restarted here.
        NBSAppInstrumentation.activityResumeBeginIns(CompressActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onRestart() {
        // The restart span wraps super.onRestart only.
        NBSAppInstrumentation.activityRestartBeginIns(CompressActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
}
