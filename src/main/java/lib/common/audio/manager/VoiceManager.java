/*
 * Keeps one shared recorder and one shared player behind a single state field, so recording and
 * playback never run at once. startRecord calls stop first, play releases any player, and stop
 * ends whichever is active and leaves the state at STATE_RECORDED. Recorded time is counted by
 * hand: each span from recordStart to a pause or stop is added into recordedMillis. The uuid field
 * marks the recording last started or played, and releaseRecord uses it to decide whether to stop
 * before deleting the file.
 */
package lib.common.audio.manager;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;

import java.io.File;
import java.io.IOException;

/**
 * The app's one voice recorder and player. Each recording is a file named by its uuid in the
 * app's cache; the manager exists while something was recorded or played.
 */
public class VoiceManager {
    /**
     * startRecord gives RECORDING, pauseRecord and resumeRecord switch it with RECORD_PAUSED, stop
     * gives RECORDED, play gives PLAYING, pausePlay and resume switch that with PLAY_PAUSED, and
     * releaseRecord of the current uuid returns to IDLE.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_RECORDING = 1;
    public static final int STATE_RECORD_PAUSED = 2;
    public static final int STATE_RECORDED = 3;
    public static final int STATE_PLAYING = 4;
    public static final int STATE_PLAY_PAUSED = 5;

    public static VoiceManager instance;

    public final Context context;
    public int state = STATE_IDLE;
    public MediaRecorder recorder;
    public MediaPlayer player;
    public String uuid;
    public long recordStart;
    public long recordedMillis;

    /** The manager, or null when nothing was recorded or played yet. */
    public static VoiceManager getInstance() {
        return instance;
    }

    /**
     * Built on the application context, so the singleton holds no Activity; being synchronized,
     * two first callers get the same instance.
     */
    public static synchronized VoiceManager getInstance(Context context) {
        if (instance == null) {
            instance = new VoiceManager(context.getApplicationContext());
        }
        return instance;
    }

    public VoiceManager(Context context) {
        this.context = context;
    }

    /**
     * The path is cacheDir/voice/<uuid>.m4a; the folder is made on demand, but this method creates
     * no file.
     */
    public static File recordFile(Context context, String uuid) {
        File dir = new File(context.getCacheDir(), "voice");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, uuid + ".m4a");
    }

    /** Deletes the recording of this uuid, stopping it first when it is the current one. */
    public static void releaseRecord(String uuid) {
        VoiceManager manager = instance;
        if (manager == null || uuid == null) {
            return;
        }
        if (uuid.equals(manager.uuid)) {
            manager.stop();
            manager.uuid = null;
            manager.state = STATE_IDLE;
        }
        recordFile(manager.context, uuid).delete();
    }

    public int getState() {
        return state;
    }

    public void startRecord(String uuid) throws IOException {
        stop();
        this.uuid = uuid;
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(recordFile(context, uuid).getAbsolutePath());
        recorder.prepare();
        recorder.start();
        recordedMillis = 0;
        // recordedMillis restarts at zero, so a new recording's length never includes an earlier
        // one.
        recordStart = System.currentTimeMillis();
        state = STATE_RECORDING;
    }

    public void pauseRecord() {
        if (state == STATE_RECORDING && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            recorder.pause();
            // Banks the span just recorded: a start at 1000 ms and a pause at 4500 ms add 3500 ms.
            recordedMillis += System.currentTimeMillis() - recordStart;
            state = STATE_RECORD_PAUSED;
        }
    }

    public void resumeRecord() {
        if (state == STATE_RECORD_PAUSED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            recorder.resume();
            recordStart = System.currentTimeMillis();
            state = STATE_RECORDING;
        }
    }

    /** How long the current recording is, in milliseconds. */
    public long getRecordedMillis() {
        // While recording, the running span is added live: with 3500 ms banked and a resume 2000
        // ms ago it answers 5500. In any other state it answers the banked total.
        return state == STATE_RECORDING ? recordedMillis + System.currentTimeMillis() - recordStart : recordedMillis;
    }

    public void play(String uuid, MediaPlayer.OnCompletionListener listener) throws IOException {
        stopPlayer();
        this.uuid = uuid;
        player = new MediaPlayer();
        player.setDataSource(recordFile(context, uuid).getAbsolutePath());
        player.setOnCompletionListener(listener);
        player.prepare();
        player.start();
        state = STATE_PLAYING;
    }

    public void pausePlay() {
        if (state == STATE_PLAYING) {
            player.pause();
            state = STATE_PLAY_PAUSED;
        }
    }

    /** Carries on a playback that was paused. */
    public void resume() {
        if (state == STATE_PLAY_PAUSED && player != null) {
            player.start();
            state = STATE_PLAYING;
        }
    }

    /** Ends the recording (kept in its file) or the playback. */
    public void stop() {
        if (recorder != null) {
            if (state == STATE_RECORDING) {
                recordedMillis += System.currentTimeMillis() - recordStart;
            }
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for
            // example when it follows start at once; the exception is logged and the recorder is
            // still released.
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
            state = STATE_RECORDED;
        }
        // Ending playback also returns to STATE_RECORDED.
        if (stopPlayer()) {
            state = STATE_RECORDED;
        }
    }

    private boolean stopPlayer() {
        if (player == null) {
            return false;
        }
        player.release();
        player = null;
        return true;
    }
}
