/*
 * Fronts a recorder object, mRecorder, that setConfig builds from a KSYStreamerConfig. Most other
 * methods forward to that recorder and do nothing, or return 0 or an empty string, while it is
 * null. setConfig must still run first, because several methods use mRecorder without a check.
 * Start, stop, pause, resume and destroy work goes as tasks to one single-thread executor, so it
 * runs off the caller's thread in submission order. Start and stop requests less than a second
 * apart are refused. An attached KSYMediaPlayer supplies picture-in-picture video that is passed
 * to the recorder.
 */
package com.ralviria.recordlib.service.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.ralviria.recordlib.service.hardware.ksyfilter.KSYImageFilter;
import com.ralviria.recordlib.service.streamer.OnPreviewFrameListener;
import com.ralviria.recordlib.service.streamer.OnStatusListener;
import com.ralviria.recordlib.service.streamer.camera.CameraSharedData;
import com.ralviria.recordlib.service.util.audio.OnAudioRawDataListener;
import com.ralviria.recordlib.service.util.audio.OnBgmMixerListener;
import com.ralviria.recordlib.service.util.audio.OnPipMixerListener;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KSYHardwareStreamer implements a_2, com.ralviria.recordlib.service.streamer.c, KSYMediaPlayer.OnVideoTextureListener {
    private static final String TAG = "KSYHardwareStreamer";

    private boolean isOpenFlash = false;
    private boolean mDefaultFront = false;
    boolean mStartedBefore = false;

    private Context mActivity;

    private GLSurfaceView mCameraPreview;

    private ExecutorService mRecorderService = Executors.newSingleThreadExecutor();
    /**
     * Time in milliseconds of the last accepted start or stop; both methods measure their
     * one-second guard against it.
     */
    private long lastShootClickTime = 0l;
    /**
     * Volatile, so a read here sees the latest write made from any thread.
     */
    volatile boolean mRecording = false;

    public OnStatusListener mOnErrorListener;

    private boolean mMuteAudio = false;
    private float mVoiceVolume = 1.0f;
    private OnAudioRawDataListener mNsListener;
    private OnBgmMixerListener mBgmMixerListener;
    private OnPipMixerListener mPipMixerListener;
    private boolean mEnableEarMirror = false;
    private boolean mPaused;

    KSYStreamerConfig mConfig;

    KSYMediaPlayer mKsyMediaPlayer;
    private boolean playerStarted = false;


    /**
     * Starts the picture-in-picture player as soon as the prepareAsync call in startPlayer
     * completes.
     */
    private IMediaPlayer.OnPreparedListener mOnPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            mKsyMediaPlayer.start();
        }
    };

    com.ralviria.recordlib.service.hardware.k mRecorder;

    public KSYHardwareStreamer(Context context) {
        mActivity = context;
        mStartedBefore = false;
    }

    @Override
    public boolean isFrontCamera() {
        // Reads a static flag shared by every instance, which setConfig last set from the config's
        // front-camera default.
        return CameraSharedData.isFrontCamera;
    }

    @Override
    public void setMuteAudio(boolean isMute) {
        mMuteAudio = isMute;
        if (mRecorder != null) {
            mRecorder.d(isMute);
        }
    }

    @Override
    public com.ralviria.recordlib.service.util.a_2 getCameraProxy() {
        // Requires setConfig to have built mRecorder.
        return mRecorder.p();
    }

    @Override
    public KSYStreamerConfig getConfig() {
        return mConfig;
    }

    /**
     * Builds a new mRecorder on every call and overwrites the config's audio sample rate with
     * 44100 Hz. An IOException is logged, leaving the previous mRecorder, or null, and the
     * camera flag unchanged.
     */
    @Override
    public void setConfig(final KSYStreamerConfig streamerConfig) {
        this.mConfig = streamerConfig;
        if (streamerConfig.getDefaultFront()) {
            mDefaultFront = true;
        } else {
            mDefaultFront = false;
        }
        try {
            mConfig.setSampleAudioRateInHz(44100);
            mRecorder = new com.ralviria.recordlib.service.hardware.k(mConfig);
            // The recorder holds this streamer only weakly, so that reference alone does not keep
            // the streamer reachable.
            mRecorder.a(new WeakReference(this));
            mRecorder.a(mOnErrorListener);
            CameraSharedData.isFrontCamera = mConfig.getDefaultFront();
        } catch (IOException e) {
            Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
        }
    }

    @Override
    public void setPipPlayer(KSYMediaPlayer ksyMediaPlayer) {
        mKsyMediaPlayer = ksyMediaPlayer;
        // Registering the prepared listener here lets a later startPlayer begin playback
        // automatically.
        mKsyMediaPlayer.setOnPreparedListener(mOnPreparedListener);
    }

    @Override
    public void setDisplayPreview(GLSurfaceView cameraPreview) {
        mCameraPreview = cameraPreview;

        // Requires setConfig to have run, because mRecorder is used without a check.
        mRecorder.a(mCameraPreview);
    }

    @Override
    public boolean startStream() {
        long curTime = System.currentTimeMillis();
        // With a start accepted at t=0, a call at t=500 returns false, while a call at t=1500
        // proceeds.
        if (curTime - lastShootClickTime < 1000) {
            return false;
        }

        if (mRecording) {
            // A call made while recording becomes a stop. stopStream applies its own one-second
            // check, and this path reports false whatever the stop does.
            stopStream();
        } else {
            lastShootClickTime = curTime;
            // The stored listeners and audio flags are pushed into the recorder before each start,
            // so settings made while mRecorder was null take effect here.
            mRecorder.a(mNsListener);
            mRecorder.a(mBgmMixerListener);
            mRecorder.a(mPipMixerListener);
            mRecorder.d(mMuteAudio);
            mRecorder.e(mEnableEarMirror);
            try {
                // The start work runs on the recorder thread. A failed submit, such as one after
                // onDestroy has shut the executor down, is swallowed, and the method still reports
                // true.
                mRecorderService.submit(new b(this));
            } catch (Exception e) {

            }
            return true;
        }
        return false;
    }

    public boolean stopStream() {
        return stopStream(false);
    }

    @Override
    public boolean stopStream(boolean forced) {
        final long curTime = System.currentTimeMillis();
        // forced skips both the one-second guard and the recording check, so it always queues a
        // stop. A non-forced stop 400 ms after a start returns false.
        if (curTime - lastShootClickTime < 1000 && !forced) {
            return false;
        }

        if (mRecording || forced) {
            lastShootClickTime = curTime;
            try {
                mRecorderService.submit(new c(this));
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
            }

            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        mStartedBefore = false;
        try {
            // The final task is queued before shutdown(). Shutdown lets queued tasks finish, but
            // every later submit throws RejectedExecutionException, which the submitting methods
            // catch.
            mRecorderService.submit(new f(this));
            mRecorderService.shutdown();
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
        }
    }

    @Override
    public void onResume() {
        if (mRecorder != null) {
            try {
                mRecorderService.submit(new d(this));
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
            }
        }
        if (mActivity != null) {
            // The shared activity orientation is recomputed from the context on the caller's
            // thread at every resume, even when no recorder exists.
            CameraSharedData.activityOrientation = com.ralviria.recordlib.service.streamer.camera.e.a(mActivity);
        } else {
            Log.e(TAG, "mActivity=null may get incorrect preview image.");
        }
    }

    public void onStreamerConnected(final boolean bFirstConnect) {
        // Requires a recorder, because mRecorder is used without a check.
        mRecorder.a(bFirstConnect);
    }

    @Override
    public void onPause() {
        try {
            mRecorderService.submit(new e(this));
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
        }
    }

    public void adjustVideoBitrate(int bitrate) {
        mRecorder.a(bitrate);
    }

    @Override
    public void setVoiceVolume(float volume) {
        mVoiceVolume = volume;
        if (mRecorder != null) {
            mRecorder.a(mVoiceVolume);
        }
    }

    @Override
    public void setEnableReverb(boolean enable) {
        if (mRecorder != null) {
            mRecorder.c(enable);
        }
    }

    @Override
    public void setReverbLevel(int level) {
        if (mRecorder != null) {
            mRecorder.b(level);
        }
    }

    @Override
    public void setBeautyFilter(int beautyLevel) {
        if (mRecorder != null) {
            mRecorder.c(beautyLevel);
        }
    }

    @Override
    public void setBeautyFilter(KSYImageFilter beautyFilter, int beautyLevel) {
        if (mRecorder != null) {
            mRecorder.a(beautyFilter, beautyLevel);
        }
    }

    @Override
    public void setBeautyFilter(KSYImageFilter beautyFilter) {
        if (mRecorder != null) {
            mRecorder.a(beautyFilter);
        }
    }

    @Override
    public void setIsSlightBeauty(boolean isSlightBeauty) {
    }

    @Override
    public void setInitDoneCallbackEnable(boolean doneCallbackEnable) {
        if (mRecorder != null) {
            mRecorder.f(doneCallbackEnable);
        }
    }

    @Override
    public void setLogInterval(int logInterval) {
        mRecorder.d(logInterval);
    }

    @Override
    public void enableDebugLog(boolean enable) {
    }

    @Override
    public void setPipTopLeftX(float left) {
        if (mRecorder != null) {
            mRecorder.b(left);
        }
    }

    @Override
    public void setPipTopLeftY(float top) {
        if (mRecorder != null) {
            mRecorder.c(top);
        }
    }

    @Override
    public void setPipHeight(float height) {
        if (mRecorder != null) {
            mRecorder.e(height);
        }
    }

    @Override
    public void setPipWidth(float width) {
        if (mRecorder != null) {
            mRecorder.d(width);
        }
    }

    @Override
    public void setOnBgmMixerListener(OnBgmMixerListener listener) {
        mBgmMixerListener = listener;
        if (mRecorder != null) {
            mRecorder.a(mBgmMixerListener);
        }
    }

    @Override
    public void setOnPipMixerListener(OnPipMixerListener listener) {
        mPipMixerListener = listener;
        if (mRecorder != null) {
            mRecorder.a(mPipMixerListener);
        }
    }

    @Override
    public void setOnAudioRawDataListener(OnAudioRawDataListener listener) {
        // The listener is only stored here; it reaches the recorder at the next startStream.
        mNsListener = listener;
    }

    @Override
    public void setOnPreviewFrameListener(OnPreviewFrameListener l) {
        if (mRecorder != null) {
            mRecorder.a(l);
        }
    }

    @Override
    public boolean isTorchSupported() {
        // Reports false until a recorder exists.
        return mRecorder != null ? mRecorder.h() : false;
    }

    public Bitmap loadBitmap(Context context, String filePath) {
        // A path that does not decode as a file is retried as an asset path of the same name. A
        // null context ends the retry with null.
        Bitmap bmp = BitmapFactory.decodeFile(filePath);
        if (bmp == null) {
            if (context == null) {
                return null;
            }
            InputStream inputStream = null;
            try {
                inputStream = context.getAssets().open(filePath);
                bmp = BitmapFactory.decodeStream(inputStream);
            } catch (Exception e) {
                // Any failure opening or decoding the asset returns null, and the finally block
                // still closes the stream.
                return null;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return bmp;
    }

    @Override
    public boolean toggleTorch(boolean on) {
        return mRecorder != null ? mRecorder.b(on) : false;
    }

    @Override
    public void switchCamera() {
        mRecorder.a();
    }

    @Override
    public void setEnableCameraMirror(boolean enableCameraMirror) {
    }

    @Override
    public void setEnableEarMirror(boolean enable) {
        mEnableEarMirror = enable;
        if (mRecorder != null) {
            mRecorder.e(mEnableEarMirror);
        }
    }

    /**
     * 显示图片
     *
     * @param bitmap 将要显示的图片
     */
    @Override
    public void showBitmap(Bitmap bitmap) {
        if (mRecorder != null) {
            mRecorder.a(bitmap);
        }
    }

    /**
     * 隐藏上一次使用showBitmap显示的图片
     */
    @Override
    public void hideBitmap() {
        if (mRecorder != null) {
            mRecorder.q();
        }
    }

    /**
     * 显示画中画图片
     *
     * @param bitmap 将要显示的图片
     */
    @Override
    public void showPipBitmap(Bitmap bitmap, float left, float top, float width, float height) {
        if (mRecorder != null) {
            mRecorder.b(bitmap, left, top, width, height);
        }
    }

    /**
     * 隐藏使用showPipBitmap显示的图片
     */
    @Override
    public void hidePipBitmap() {
        if (mRecorder != null) {
            mRecorder.r();
        }
    }

    public void setSurfaceTextureListener(com.ralviria.recordlib.service.streamer.i listener) {
        if (mRecorder != null) {
            mRecorder.a(listener);
        }
    }

    @Override
    public int getUploadedKBytes() {
        // These statistics getters report 0, or an empty host string, until setConfig has built a
        // recorder.
        return (mRecorder == null) ? 0 : mRecorder.i();
    }

    @Override
    public int getDroppedFrameCount() {
        return (mRecorder == null) ? 0 : mRecorder.j();
    }

    @Override
    public int getDnsParseTime() {
        return (mRecorder == null) ? 0 : mRecorder.k();
    }

    @Override
    public int getConnectTime() {
        return (mRecorder == null) ? 0 : mRecorder.l();
    }

    @Override
    public float getCurrentBitrate() {
        return (mRecorder == null) ? 0 : mRecorder.m();
    }

    @Override
    public long getEncodedFrames() {
        return (mRecorder == null) ? 0 : mRecorder.n();
    }

    @Override
    public String getRtmpHostIP() {
        return (mRecorder == null) ? "" : mRecorder.o();
    }

    @Override
    public void updateUrl(String url) {
        // Writes the URL into the config object, which is the same object mRecorder was
        // constructed with.
        mConfig.setUrl(url);
    }

    @Override
    public int getActualWidth() {
        return mRecorder != null ? mRecorder.s() : 0;
    }

    @Override
    public int getActualHeight() {
        return mRecorder != null ? mRecorder.t() : 0;
    }

    @Override
    public OnStatusListener getOnStatusListener() {
        return mOnErrorListener;
    }

    @Override
    public void setOnStatusListener(OnStatusListener listener) {
        mOnErrorListener = listener;
        if (mRecorder != null) {
            mRecorder.a(mOnErrorListener);
        }
    }

    @Override
    public void setWaterMarkLogo(String filepath, float left, float top, float width, float height, float rotation) {
        // The logo goes through loadBitmap, so the path may name a file or an asset, and a missing
        // image is passed on as null.
        Bitmap bmp = loadBitmap(mActivity, filepath);
        if (mRecorder != null) {
            mRecorder.a(bmp, left, top, width, height, rotation);
        }
    }

    @Override
    public void setWaterMarkTime(Bitmap bitmap, float left, float top, float width, float height) {
        if (mRecorder != null) {
            mRecorder.a(bitmap, left, top, width, height);
        }
    }


    @Override
    public void startPlayer(String url) {
        // Does nothing until setPipPlayer has supplied a player.
        if (mKsyMediaPlayer != null) {
            try {
                mKsyMediaPlayer.setDataSource(url);
                // 获取视频数据
                if (mRecorder != null) {
                    // The recorder receives the player's raw video frames only if it already
                    // exists when playback is set up.
                    mKsyMediaPlayer.setVideoRawDataListener(mRecorder);
                }
                mKsyMediaPlayer.setOption(4, "overlay-format", 842225234L);
                // Preparation runs asynchronously, and mOnPreparedListener starts playback when it
                // completes. Exceptions from setting the source or preparing are swallowed.
                mKsyMediaPlayer.prepareAsync();
            } catch (Exception e) {
            }
        }
    }


    @Override
    public void stopPlayer() {
        // Requires a recorder, because mRecorder is used without a check.
        mRecorder.d();
    }

    @Override
    public void onDummySurfaceCreated() {
        if (mKsyMediaPlayer != null) {
            // Starts the attached player, which is a second start path besides the prepared
            // listener.
            mKsyMediaPlayer.start();
        }
    }

    @Override
    public void onVideoTextureAvailable(IMediaPlayer mp, SurfaceTexture surface, int texture) {
        // Hands the player's surface texture and its current video width and height to the
        // recorder.
        mRecorder.a(surface, texture, mp.getVideoWidth(), mp.getVideoHeight());
    }


}
