/*
 * Singleton around one KSYMediaPlayer that plays a URL and recovers from errors by itself.
 * initPlayer stores the application context and builds and configures the player. playUrl resets
 * the player, sets the source and prepares it asynchronously, and onPrepared then starts playback.
 * On error, an error toast is scheduled for 3 seconds later and a reload of the current source for
 * 5 seconds later. release frees the player, and the other controls do nothing until initPlayer
 * builds a new one.
 */
package app.live.voice;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;

import com.elnoren.mobile.R;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;

import app.common.util.ToastUtils;

public class MediaPlayerController implements IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnVideoSizeChangedListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnSeekCompleteListener {
    /**
     * Both handlers bind to the Looper of the thread that first loads the class, so that thread
     * must have one, such as the main thread.
     */
    public static final Handler reloadHandler = new Handler();
    public static final Handler toastHandler = new Handler();
    public final ErrorToastTask toastTask = new ErrorToastTask();
    public final ReloadTask reloadTask = new ReloadTask();
    public KSYMediaPlayer player;
    public String currentUrl;
    public Context context;

    public MediaPlayerController() {
    }

    public static MediaPlayerController getInstance() {
        return SingletonHolder.get();
    }

    public void start() {
        if (player != null) {
            player.start();
        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    public void initPlayer(Context context, String url) {
        // The application context is kept so the long-lived singleton never holds an Activity;
        // ErrorToastTask reads resources from it.
        this.context = context.getApplicationContext();
        currentUrl = url;
        // The player is built and configured only on the first call or after release; later calls
        // just replace context and currentUrl.
        if (player == null) {
            player = new KSYMediaPlayer.Builder(context.getApplicationContext()).build();
            player.setOnBufferingUpdateListener(this);
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnInfoListener(this);
            player.setOnVideoSizeChangedListener(this);
            player.setOnErrorListener(this);
            player.setOnSeekCompleteListener(this);
            player.setScreenOnWhilePlaying(true);
            player.setBufferTimeMax(3.0f);
            player.setTimeout(20, 30);
        }
    }

    public void playUrl(String url) {
        // Null or empty URLs are ignored. reset returns the player to idle so a new source can be
        // set, and exceptions are printed and swallowed.
        if (TextUtils.isEmpty(url)) return;
        try {
            if (player != null) {
                player.reset();
                player.setDataSource(url);
                player.prepareAsync();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        String errString;
        if (what == -1004) {
            errString = "网络连接超时" + what + ",extra:" + extra;
        } else if (what == 1) {
            errString = "OnErrorListener, Error Unknown:" + what + ",extra:" + extra;
        } else {
            errString = "OnErrorListener, Error:" + what + ",extra:" + extra;
        }

        // Each error clears whatever is queued on the toast handler and reposts, so a burst of
        // errors yields one toast 3 seconds after the last one. The reload is likewise pushed to 5
        // seconds after the latest error.
        toastHandler.removeCallbacksAndMessages(null);
        toastHandler.postDelayed(toastTask, 3000L);
        reloadHandler.removeCallbacks(reloadTask);
        reloadHandler.postDelayed(reloadTask, 5000L);
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        // Codes 3 and 10002 take no action, code 40020 runs the same accurate reload as
        // ReloadTask, and every path returns false.
        switch (what) {
            case 3:
            case 10002:
                break;

            // 重新加载当前数据源
            case 40020:
                if (player != null) {
                    player.reload(player.getDataSource(), false, KSYMediaPlayer.KSYReloadMode.KSY_RELOAD_MODE_ACCURATE);
                }
                break;

            case 50001:
                return false;

        }
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        if (player != null) {
            // The crop-to-fill scaling mode is set again here and on every size change, then
            // playback starts.
            player.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            player.start();
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
        if (player != null) {
            player.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        }
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {

    }

    public void release() {
        if (player != null) {
            player.release();
            // Nulling the field lets the next initPlayer build a fresh player; a reload still
            // queued finds null and does nothing.
            player = null;
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public boolean isSameUrl(String url) {
        // Two nulls match, and a null currentUrl never matches a non-null url. Otherwise
        // String.equals decides, so "a" against null gives false.
        if (currentUrl == null && url == null) {
            return true;
        }
        if (currentUrl != null) {
            return currentUrl.equals(url);
        }
        return false;
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {

    }

    public void setMuted(boolean muted) {
        if (player != null) {
            // Both channels get the same volume: 0 when muted, 1 otherwise.
            player.setVolume(muted ? 0 : 1, !muted ? 1 : 0);
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {

    }

    /**
     * Class initialisation runs once, so INSTANCE is created a single time, when get is first
     * called.
     */
    public static class SingletonHolder {
        public static final MediaPlayerController INSTANCE = new MediaPlayerController();

        public static MediaPlayerController get() {
            return INSTANCE;
        }
    }

    /**
     * As an inner class it reads the controller's current player when it runs, so after release it
     * does nothing.
     */
    public class ReloadTask implements Runnable {
        @Override
        public void run() {
            if (player != null) {
                player.reload(player.getDataSource(), false, KSYMediaPlayer.KSYReloadMode.KSY_RELOAD_MODE_ACCURATE);
            }
        }
    }

    /**
     * Shows a fixed error string from resources, and nothing at all if initPlayer never stored a
     * context.
     */
    public class ErrorToastTask implements Runnable {
        @Override
        public void run() {
            if (context != null) {
                ToastUtils.showError(context, context.getResources().getString(R.string.vl_play_error));
            }
        }
    }
}
