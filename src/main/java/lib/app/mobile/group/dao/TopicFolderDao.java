/*
 * Removes a kept topic folder from the user's own preferences file, named after the uid; each
 * getInstance call builds a new object over that same file.
 */
package lib.app.mobile.group.dao;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's kept topic folders, by folder id.
 */
public class TopicFolderDao {
    private final SharedPreferences prefs;

    private TopicFolderDao(Context context, String uid) {
        prefs = context.getApplicationContext().getSharedPreferences("topic_folders_" + uid, Context.MODE_PRIVATE);
    }

    public static TopicFolderDao getInstance(Context context, String uid) {
        return new TopicFolderDao(context, uid);
    }

    public void deleteFolder(String folderId) {
        // apply changes the preferences in memory at once and writes the file in the background.
        prefs.edit().remove(folderId).apply();
    }
}
