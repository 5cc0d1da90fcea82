package com.selnevio.recordereditor.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands UploadService's local broadcasts about one file's upload ("itemId", with "percent" for
 * progress and "url" once stored) to a screen's listener.
 */
public class UploadBroadCastReceiver extends BroadcastReceiver {
    public static final String ACTION_UPLOAD_SUCCESS = "com.selnevio.recordereditor.UPLOAD_SUCCESS";
    /** The editor's name for a finished upload: the same broadcast as {@link #ACTION_UPLOAD_SUCCESS}. */
    public static final String ACTION_UPLOAD_COMPLETE = ACTION_UPLOAD_SUCCESS;
    public static final String ACTION_UPLOAD_ERROR = "com.selnevio.recordereditor.UPLOAD_ERROR";
    /** The note list's name for a failed upload: the same broadcast as {@link #ACTION_UPLOAD_ERROR}. */
    public static final String ACTION_UPLOAD_FAILED = ACTION_UPLOAD_ERROR;
    public static final String ACTION_UPLOAD_PROGRESS = "com.selnevio.recordereditor.UPLOAD_PROGRESS";
    public static final String ACTION_NOTE_STATU_CHANGED = "com.selnevio.recordereditor.NOTE_STATU_CHANGED";
    public static final String ACTION_NOTE_SAVED = "com.selnevio.recordereditor.NOTE_SAVED";

    /** A screen overrides the answers it shows. */
    public static class UploadListener {
        public void onUploadSuccess(String noteId) {
        }

        public void onUploadSuccess(String noteId, String fileUrl) {
        }

        public void onUploadProgress(String noteId, int uploadProgress) {
        }

        public void onUploadFailed(String noteId) {
        }
    }

    private final UploadListener listener;

    public UploadBroadCastReceiver(UploadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Null when the broadcast carries no "itemId".
        String itemId = intent.getStringExtra("itemId");
        String action = intent.getAction();
        if (ACTION_UPLOAD_SUCCESS.equals(action)) {
            // Both overloads are called for every success. A listener overriding both answers once
            // per overload.
            listener.onUploadSuccess(itemId);
            // The url is null when the extra is missing.
            listener.onUploadSuccess(itemId, intent.getStringExtra("url"));
        } else if (ACTION_UPLOAD_PROGRESS.equals(action)) {
            // A missing percent arrives as 0.
            listener.onUploadProgress(itemId, intent.getIntExtra("percent", 0));
        } else if (ACTION_UPLOAD_ERROR.equals(action)) {
            listener.onUploadFailed(itemId);
        }
    }
}
