package com.elnoren.mobile.note;

import android.content.Context;

import app.note.upload.NoteManager;

/**
 * Sends the changes of notes kept on the device to the notes server, in the background.
 */
public class NoteSyncManager {
    public static final String TYPE_COMMIT_NOTEBOOK = "type_commit_notebook";

    public final Context context;

    private NoteSyncManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static NoteSyncManager getInstance(Context context) {
        // A new instance on every call, holding only the application context, so no activity is
        // kept alive by it.
        return new NoteSyncManager(context);
    }

    /** Sends the kind of change (type_commit_notebook: a notebook's settings) of the item cid. */
    public void requestSync(String type, String cid) {
        // Any other type is ignored without notice.
        if (TYPE_COMMIT_NOTEBOOK.equals(type)) {
            NoteManager.getInstance(context).syncNoteBook(cid, null);
        }
    }
}
