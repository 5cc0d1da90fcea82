package lib.main.app.group.folder;

import android.content.Context;

import base.app.study.group.data.TopicArgsManager;

/**
 * When a user last opened a topic folder: kept as the folder's read time of
 * {@link TopicArgsManager}.
 */
public class FolderReadRecord {
    private final Context context;
    private final String uid;

    private FolderReadRecord(Context context, String uid) {
        // The application context is kept so a record does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.uid = uid;
    }

    public static FolderReadRecord get(Context context, String uid) {
        // A new record on every call; nothing is cached.
        return new FolderReadRecord(context, uid);
    }

    public void markRead(String folderId) {
        // The read time is now, in epoch milliseconds.
        TopicArgsManager.getInstance().saveFolderReadTime(context, folderId, "", uid, System.currentTimeMillis());
    }
}
