/*
 * One receiver class serves three kinds of listener. Each constructor sets just one of them, so an
 * instance answers only that listener's event names. onReceive reads the "event" extra and runs a
 * switch for each non-null listener; unknown events are dropped. The intent's action is never
 * checked, so which broadcasts arrive depends wholly on the filter used at registration. The
 * noteId and message extras are read once, before the switches, because several events share them.
 */
package com.selnevio.recordereditor.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import app.lib.notes.callback.RecordListener;
import lib.core.recorder.callback.RecordStateListener;
import lib.note.editor.listener.RecordStatusListener;

/**
 * Hands the recorder's local broadcasts to a screen. Each broadcast names its event in
 * {@link #EXTRA_EVENT} and carries the event's values: "noteId", "topic", "percent", "message",
 * "recordId", "time", "noteItem", "fileName", "status".
 */
public class RecordBroadCastReceiver extends BroadcastReceiver {
    /** A recording started, stopped or was renamed: for the note list. */
    public static final String ACTION_RECORD = "com.selnevio.recordereditor.RECORD";
    /** The joining of a recording's parts: progress, end or error. */
    public static final String ACTION_COMBINE = "com.selnevio.recordereditor.COMBINE";
    /** The recorder paused or resumed: for the editor. */
    public static final String ACTION_RECORD_STATE = "com.selnevio.recordereditor.RECORD_STATE";
    /** A recorded file was saved or renamed, a message or progress: for the editor. */
    public static final String ACTION_RECORD_INFO = "com.selnevio.recordereditor.RECORD_INFO";
    /** The drawing board's voice recording. */
    public static final String ACTION_RECORD_STATUS = "com.selnevio.recordereditor.RECORD_STATUS";
    /**
     * Extra key whose string value picks the callback, such as "start" or "combineEnd".
     */
    public static final String EXTRA_EVENT = "event";

    /**
     * At most one of these three is non-null in any instance.
     */
    private RecordStateListener stateListener;
    private RecordListener recordListener;
    private RecordStatusListener statusListener;

    public RecordBroadCastReceiver(RecordStateListener listener) {
        stateListener = listener;
    }

    public RecordBroadCastReceiver(RecordListener listener) {
        recordListener = listener;
    }

    public RecordBroadCastReceiver(RecordStatusListener listener) {
        statusListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String event = intent.getStringExtra(EXTRA_EVENT);
        // A broadcast without an event name reaches no listener.
        if (event == null) {
            return;
        }
        String noteId = intent.getStringExtra("noteId");
        String message = intent.getStringExtra("message");
        if (recordListener != null) {
            switch (event) {
                // The names "start" and "stop" are also used by the status listener. Only the
                // listener this instance holds receives them.
                case "start": recordListener.onRecordStart(); break;
                case "stop": recordListener.onRecordStop(); break;
                case "update": recordListener.onRecordUpdate(noteId, intent.getStringExtra("topic")); break;
                // A missing percent counts as 0.
                case "combineProgress": recordListener.onCombineProgress(noteId, intent.getIntExtra("percent", 0)); break;
                case "combineEnd": recordListener.onCombineEnd(noteId); break;
                // The message comes first here, then the note id.
                case "combineError": recordListener.onCombineError(message, noteId); break;
                default: break;
            }
        }
        if (stateListener != null) {
            String noteItem = intent.getStringExtra("noteItem");
            String fileName = intent.getStringExtra("fileName");
            switch (event) {
                // noteItem and fileName are read above for every event, but only the file events
                // use them.
                case "paused": stateListener.onRecordPaused(); break;
                case "resumed": stateListener.onRecordResumed(); break;
                case "fileSaved": stateListener.onRecordFileSaved(noteItem, fileName); break;
                case "fileRenamed": stateListener.onRecordFileRenamed(noteItem, fileName); break;
                case "message": stateListener.onRecordMessage(message); break;
                // The "vector" string is passed on as it arrives, and a missing time gives 0.
                case "progress": stateListener.onRecordProgress(intent.getStringExtra("vector"), intent.getIntExtra("time", 0)); break;
                default: break;
            }
        }
        if (statusListener != null) {
            // recordId is read only when a status listener is set.
            String recordId = intent.getStringExtra("recordId");
            switch (event) {
                case "start": statusListener.onStart(); break;
                // This "progress" carries a record id instead of a vector.
                case "progress": statusListener.onProgress(recordId, intent.getIntExtra("time", 0)); break;
                case "stop": statusListener.onStop(); break;
                case "error": statusListener.onError(message, recordId); break;
                // The file event carries its value in the "message" extra.
                case "file": statusListener.onFile(message); break;
                // Passes the "status" extra first and then the message.
                case "status": statusListener.onStatusChanged(intent.getStringExtra("status"), message); break;
                default: break;
            }
        }
    }
}
