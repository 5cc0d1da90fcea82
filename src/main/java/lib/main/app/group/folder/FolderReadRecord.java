package lib.main.app.group.folder;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * When a user last opened each topic folder, kept on the device per user.
 */
public class FolderReadRecord {
    private final SharedPreferences prefs;

    private FolderReadRecord(Context context, String uid) {
        prefs = context.getApplicationContext().getSharedPreferences("folder_read_" + uid, Context.MODE_PRIVATE);
    }

    public static FolderReadRecord get(Context context, String uid) {
        return new FolderReadRecord(context, uid);
    }

    public void markRead(String folderId) {
        prefs.edit().putLong(folderId, System.currentTimeMillis()).apply();
    }
}
