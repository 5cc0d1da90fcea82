/*
 * Keeps one shared KSY media player for the live and replay screens, and passes its callbacks on
 * to every registered MediaPlayerListener. attach() releases any earlier player, then builds a new
 * one and sets five callbacks on it. Those callbacks set the prepared and needsReset flags before
 * the listeners run, so a listener that reads them sees the new state. Each callback loops over a
 * copy of the listener list. attach() must run before setDataSource() or setPlayUrl(), because
 * until then player is null and those calls throw a NullPointerException. release() drops the
 * player and clears started and prepared.
 */
package app.mobile.study.player;

import android.content.Context;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The one live player of the live and replay screens: made when a screen attaches, it tells every
 * listener of its events, and remembers whether it was started, is prepared, the video's size and
 * whether an error left it to be rebuilt.
 */
public class PlayerManager {
    /**
     * Compared with the what value of the info callback; any other value reaches no listener but
     * still counts as handled.
     */
    public static final int INFO_BUFFERING_START = 701;
    public static final int INFO_BUFFERING_END = 702;
    public static final int INFO_RENDERING_START = 3;
    /**
     * Built eagerly when the class loads, so getInstance() never returns null and needs no lock.
     */
    private static final PlayerManager INSTANCE = new PlayerManager();

    public KSYMediaPlayer player;
    /**
     * Kept in order of registration; the same listener added twice hears each event twice, and
     * removeListener takes out only one copy.
     */
    public final List<MediaPlayerListener> listeners = new ArrayList<>();
    public boolean started;
    public boolean prepared;
    /**
     * Set by the error callback and cleared only by the prepared callback; release() leaves it as
     * it is.
     */
    public boolean needsReset;
    public int videoWidth;
    public int videoHeight;

    public static PlayerManager getInstance() {
        return INSTANCE;
    }

    /**
     * Releasing first means at most one player exists. Building from the application context keeps
     * the player from holding the calling screen's Context.
     */
    public void attach(Context context) {
        release();
        player = new KSYMediaPlayer.Builder(context.getApplicationContext()).build();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            needsReset = false;
            // Copying the list lets a listener add or remove listeners during the callback without
            // a ConcurrentModificationException.
            for (MediaPlayerListener listener : new ArrayList<>(listeners)) {
                listener.onPrepared();
            }
        });
        player.setOnCompletionListener(mp -> {
            for (MediaPlayerListener listener : new ArrayList<>(listeners)) {
                listener.onCompletion();
            }
        });
        player.setOnVideoSizeChangedListener((mp, width, height, sarNum, sarDen) -> {
            for (MediaPlayerListener listener : new ArrayList<>(listeners)) {
                listener.onVideoSizeChanged(mp, width, height, sarNum, sarDen);
            }
        });
        // The what value is tested once per listener; returning true marks every info event, known
        // or not, as handled.
        player.setOnInfoListener((mp, what, extra) -> {
            for (MediaPlayerListener listener : new ArrayList<>(listeners)) {
                if (what == INFO_BUFFERING_START) {
                    listener.onBufferingStart();
                } else if (what == INFO_BUFFERING_END) {
                    listener.onBufferingEnd();
                } else if (what == INFO_RENDERING_START) {
                    listener.onRenderingStart();
                }
            }
            return true;
        });
        // The flags change before the listeners are told, so a listener that checks needsReset()
        // during onError already gets true.
        player.setOnErrorListener((mp, what, extra) -> {
            prepared = false;
            needsReset = true;
            for (MediaPlayerListener listener : new ArrayList<>(listeners)) {
                listener.onError(what, extra);
            }
            return true;
        });
    }

    public boolean hasPlayer() {
        return player != null;
    }

    public KSYMediaPlayer getPlayer() {
        return player;
    }

    /**
     * Passes the URL straight to the player; this throws a NullPointerException if attach() has
     * not run or release() came after it.
     */
    public void setDataSource(String url) throws IOException {
        player.setDataSource(url);
    }

    /** The live room leaves: a paused or destroyed room's player may be released. */
    public boolean paused;
    public boolean destroyed;

    public boolean isStarted() {
        return started;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setDestroyed(boolean destroyed) {
        this.destroyed = destroyed;
    }

    /** The older live room reports its first watch once, and its watching job once. */
    public boolean firstReport = true;
    public boolean jobFinished;

    public boolean isFirstReport() {
        return firstReport;
    }

    public void setFirstReport(boolean firstReport) {
        this.firstReport = firstReport;
    }

    public boolean isJobFinished() {
        return jobFinished;
    }

    public void setJobFinished(boolean jobFinished) {
        this.jobFinished = jobFinished;
    }

    /**
     * Only destroyed and the presence of a player count here; the paused flag is not consulted.
     */
    public boolean canRelease() {
        return destroyed && hasPlayer();
    }

    /** Opens the live stream: listeners hear that loading started. */
    public void setPlayUrl(String url) {
        // Listeners hear onLoadingStart before the source is set, even if setting it then fails.
        // An IOException is printed and not rethrown, so the caller is not told.
        for (MediaPlayerListener listener : new ArrayList<>(listeners)) {
            listener.onLoadingStart();
        }
        try {
            setDataSource(url);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void addPlayerListener(MediaPlayerListener listener) {
        addListener(listener);
    }

    public void removePlayerListener(MediaPlayerListener listener) {
        removeListener(listener);
    }

    /**
     * addPlayerListener and removePlayerListener lead here; both pairs act on the same list.
     */
    public void addListener(MediaPlayerListener listener) {
        listeners.add(listener);
    }

    public void removeListener(MediaPlayerListener listener) {
        listeners.remove(listener);
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    /** An error stopped the player: it is to be set up again from its source. */
    public boolean needsReset() {
        return needsReset;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    /**
     * Also works when no player exists: it still clears started and prepared, but leaves
     * needsReset, the video size, the listeners and the other flags untouched.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        started = false;
        prepared = false;
    }
}
