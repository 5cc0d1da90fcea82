/*
 * Drives one MediaRecorder through a small state machine held in status. prepare sets filePath and
 * moves to STATUS_READY, startRecord moves to STATUS_START, pauseRecord and resumeRecord switch
 * between STATUS_START and STATUS_PAUSE, and stopRecord ends in STATUS_STOP. The time recorded is
 * elapsedBefore plus, while in STATUS_START, the time since startedAt; a ticker on the main thread
 * reports it to the RecordListener every second. The static flags mirror status for code that does
 * not bind. Intents given to onStartCommand are passed to the same receiver as broadcasts, so both
 * routes steer the recorder the same way.
 */
package com.selnevio.recordereditor.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.IBinder;
import android.os.SystemClock;

import com.selnevio.recordereditor.R;

import common.core.record.RecordListener;
import java.io.File;
import lib.core.util.TimeUtils;
import java.io.IOException;

/**
 * Records a note's audio in the background. The screens read its state from the static fields
 * (isRecording, isPaused, the note, class and user being recorded) and steer it through the
 * binder or the actions below. While it records it shows a notification; a screen of the recorder
 * coming to the front sends {@link #ACTION_ACTIVITY_RESUMED}, which refreshes that notification.
 */
public class RecorderService extends Service {
    public static final String ACTION_ACTIVITY_RESUMED = "com.selnevio.recordereditor.ACTIVITY_RESUMED";
    public static final String ACTION_EXIT = "com.selnevio.recordereditor.EXIT";
    public static final String ACTION_STOP_SERVICE = "com.selnevio.recordereditor.STOP_SERVICE";
    public static final String ACTION_RECORDER_CONTROL = "com.selnevio.recordereditor.RECORDER_CONTROL";
    public static final String ACTION_RECORDER = "com.selnevio.recordereditor.RECORDER";
    public static final String ACTION_REFRESH_STATUS = "com.selnevio.recordereditor.REFRESH_STATUS";
    public static final String ACTION_EDITOR_STARTED = "com.selnevio.recordereditor.EDITOR_STARTED";
    public static final String REFRESH_VOICE_NOTE_SDCARD_NET_ACTION = "com.selnevio.recordereditor.REFRESH_VOICE_NOTE";

    private static final String CHANNEL = "recorder";
    private static final int NOTIFICATION_ID = 3009;

    public enum Status {
        STATUS_NO_READY, STATUS_PREPARE, STATUS_READY, STATUS_START, STATUS_PAUSE, STATUS_STOP
    }

    /**
     * startRecord, pauseRecord, resumeRecord and stopRecord update these two flags together with
     * status.
     */
    public static boolean isRecording = false;
    public static boolean isPaused = false;
    /**
     * True from onCreate until onDestroy.
     */
    public static boolean isRunning = false;
    public static boolean editorActive = false;
    public static boolean stopRequested = false;
    public static String recordingNoteId;
    public static String recordingClassId;
    public static String recordingUserId;
    public static String runningClassId;

    private final RecorderBinder binder = new RecorderBinder();
    private MediaRecorder mediaRecorder;
    private Status status = Status.STATUS_NO_READY;
    private String filePath;
    /**
     * Taken from elapsedRealtime at each start or resume, so changes to the wall clock do not
     * affect the time recorded.
     */
    private long startedAt;
    /**
     * Milliseconds recorded before the current run: the total of the earlier runs, or the offset
     * passed to prepare.
     */
    private long elapsedBefore;
    private String recordFileUrl;
    private RecordListener recordListener;
    /**
     * Bound to the main looper, so the listener's time callbacks arrive on the main thread.
     */
    private final Handler ticker = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            syncState();
            // The tick posts itself again only while recording, so a pause or a stop ends the
            // chain on the next tick. stopRecord also removes any pending tick.
            if (status == Status.STATUS_START) {
                ticker.postDelayed(this, 1000);
            }
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_EXIT.equals(action) || ACTION_STOP_SERVICE.equals(action)) {
                stopRecord();
                stopSelf();
            } else if (ACTION_RECORDER_CONTROL.equals(action)) {
                if (status == Status.STATUS_START) {
                    pauseRecord();
                } else if (status == Status.STATUS_PAUSE) {
                    resumeRecord(recordingNoteId);
                }
            } else {
                // Any other action (ACTIVITY_RESUMED, REFRESH_STATUS, RECORDER, or any action
                // passed in through onStartCommand) only rebuilds the notification. That rebuild
                // does nothing unless a recording is under way.
                updateNotification();
            }
        }
    };

    public class RecorderBinder extends Binder {
        public RecorderService getService() {
            return RecorderService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_EXIT);
        filter.addAction(ACTION_STOP_SERVICE);
        filter.addAction(ACTION_RECORDER_CONTROL);
        filter.addAction(ACTION_ACTIVITY_RESUMED);
        filter.addAction(ACTION_REFRESH_STATUS);
        filter.addAction(ACTION_RECORDER);
        // From Android 13 the receiver is registered as not exported, so broadcasts from other
        // apps do not reach it. Older versions have no such flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Start intents are treated like the matching broadcasts. START_NOT_STICKY means the
        // system does not restart the service after killing it.
        if (intent != null && intent.getAction() != null) {
            receiver.onReceive(this, intent);
        }
        return START_NOT_STICKY;
    }

    /** The note to record and the file (folder and name) its audio goes to. */
    public void prepare(String noteId, String folder, String fileName) {
        recordingNoteId = noteId;
        // Example: note "n1" with no folder records into the audio directory as "n1_" followed by
        // the current milliseconds and ".m4a".
        if (folder == null) { // a new note: its first recording
            folder = base.common.recorder.RecorderPaths.getAudioDir();
            fileName = noteId + "_" + System.currentTimeMillis() + ".m4a";
        }
        new File(folder).mkdirs();
        filePath = new File(folder, fileName).getAbsolutePath();
        // Every prepare resets the recorded time and makes the next toggleRecord start a new
        // recording.
        elapsedBefore = 0;
        status = Status.STATUS_READY;
    }

    /**
     * Prepares the note's file and goes on from startOffset milliseconds already recorded
     * (hasRecordedAudio: the note has a recording that this one continues).
     */
    public void prepare(String noteId, String folder, String fileName, long startOffset, boolean hasRecordedAudio) {
        prepare(noteId, folder, fileName);
        // Example: startOffset 90,000 with hasRecordedAudio true makes the reported times start
        // from 90,000 ms. With hasRecordedAudio false the offset is ignored.
        elapsedBefore = hasRecordedAudio ? startOffset : 0;
    }

    /** Where the note's recording is stored once uploaded. */
    public void setRecordFileUrl(String url) {
        recordFileUrl = url;
    }

    public void setRecordListener(RecordListener listener) {
        recordListener = listener;
    }

    /** Starts recording, or pauses or resumes a recording under way. */
    public void toggleRecord(String noteId) {
        // STATUS_READY, STATUS_STOP and STATUS_NO_READY all lead to startRecord.
        if (status == Status.STATUS_START) {
            pauseRecord();
        } else if (status == Status.STATUS_PAUSE) {
            resumeRecord(noteId);
        } else {
            startRecord(noteId);
        }
    }

    /** Tells the listener the time recorded so far. */
    public void syncState() {
        if (recordListener != null) {
            long duration = getDuration();
            recordListener.onRecordTimeChanged(duration, TimeUtils.format(duration));
        }
    }

    public void startRecord(String noteId) {
        if (status == Status.STATUS_START) {
            return;
        }
        recordingNoteId = noteId;
        mediaRecorder = new MediaRecorder();
        try {
            // MediaRecorder requires this order: source, output format, encoder, output file, then
            // prepare and start. If a step is out of order, it throws IllegalStateException, which
            // the catch below handles.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(filePath);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            // On failure the recorder is released and status drops to STATUS_NO_READY. The flags
            // and the notification stay as they were, so a caller can tell that the start failed
            // only from getStatus.
            mediaRecorder.release();
            mediaRecorder = null;
            status = Status.STATUS_NO_READY;
            return;
        }
        startedAt = SystemClock.elapsedRealtime();
        status = Status.STATUS_START;
        isRecording = true;
        isPaused = false;
        // Must come after isRecording is set, because updateNotification returns early otherwise.
        // This call is what first makes the service a foreground service.
        updateNotification();
        ticker.post(tick);
    }

    public void pauseRecord() {
        // MediaRecorder.pause exists only from Android 7.0 (N). On older versions the call does
        // nothing and recording goes on in STATUS_START.
        if (status == Status.STATUS_START && mediaRecorder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mediaRecorder.pause();
            // Example: started at 10,000 ms and paused at 25,000 ms, so elapsedBefore grows by
            // 15,000.
            elapsedBefore += SystemClock.elapsedRealtime() - startedAt;
            status = Status.STATUS_PAUSE;
            isPaused = true;
            updateNotification();
        }
    }

    public void resumeRecord(String noteId) {
        if (status == Status.STATUS_PAUSE && mediaRecorder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            recordingNoteId = noteId;
            mediaRecorder.resume();
            // A fresh startedAt keeps the paused gap out of the duration.
            startedAt = SystemClock.elapsedRealtime();
            status = Status.STATUS_START;
            isPaused = false;
            updateNotification();
            // The tick stopped posting itself during the pause, so it has to be restarted here.
            ticker.post(tick);
        }
    }

    public void stopRecord() {
        if (mediaRecorder != null) {
            // Only a running segment is added here. A paused one was already added in pauseRecord.
            if (status == Status.STATUS_START) {
                elapsedBefore += SystemClock.elapsedRealtime() - startedAt;
            }
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid audio was captured,
                // for example when it is stopped right after it starts.
                mediaRecorder.stop();
            } catch (RuntimeException ignored) {
                // nothing was recorded
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
        // Read before status is overwritten, so the listener hears only about a recording that
        // actually started.
        boolean wasRecording = status == Status.STATUS_START || status == Status.STATUS_PAUSE;
        status = Status.STATUS_STOP;
        isRecording = false;
        isPaused = false;
        // Removes the foreground notification together with the foreground state.
        stopForeground(true);
        ticker.removeCallbacks(tick);
        if (wasRecording && recordListener != null) {
            // The listener learns whether the output file exists on disk.
            recordListener.onRecordFinished(new File(filePath).exists());
        }
    }

    public Status getStatus() {
        return status;
    }

    /** The milliseconds recorded so far. */
    public long getDuration() {
        // Example: elapsedBefore is 15,000 and the recording resumed 4,000 ms ago, so the result
        // is 19,000.
        long d = elapsedBefore;
        if (status == Status.STATUS_START) {
            d += SystemClock.elapsedRealtime() - startedAt;
        }
        return d;
    }

    public String getFilePath() {
        return filePath;
    }

    private void updateNotification() {
        if (!isRecording) {
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists with the same id is a no-op, so this runs on
            // each update without harm.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    getString(R.string.recorder_notification_channel), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(android.R.drawable.ic_btn_speak_now)
                .setContentTitle(getString(isPaused ? R.string.recorder_notification_paused : R.string.recorder_notification_recording))
                .setOngoing(true);
        // Uses the same id every time, so each call replaces the previous notification instead of
        // adding one.
        startForeground(NOTIFICATION_ID, builder.build());
    }

    @Override
    public void onDestroy() {
        // Stops and releases the recorder and tells the listener before the receiver is removed
        // and the static flags are reset.
        stopRecord();
        unregisterReceiver(receiver);
        isRunning = false;
        runningClassId = null;
        super.onDestroy();
    }
}
