/*
 * Counts rows of NoticeDbHelper's notice table for the current uid and one folder id: either all
 * of them, or only those with is_read 0. Both queries go through one shared instance made on the
 * first getInstance.
 */
package lib.app.main.notice.data;

import android.content.Context;
import android.database.DatabaseUtils;

import com.elnoren.mobile.notify.bean.Folders;

import lib.app.study.notify.db.NoticeDbHelper;

/**
 * Counts the signed-in user's notices kept on the device, per folder.
 */
public class NoticeCounter {
    private static NoticeCounter instance;
    private final NoticeDbHelper dbHelper;

    public static synchronized NoticeCounter getInstance(Context context) {
        if (instance == null) {
            instance = new NoticeCounter(context);
        }
        return instance;
    }

    private NoticeCounter(Context context) {
        dbHelper = NoticeDbHelper.getInstance(context);
    }

    public int getNoticeCount(Folders folder) {
        // queryNumEntries returns a long, which is cast to int here. A folder with no notices, or
        // an unknown id, gives 0.
        return (int) DatabaseUtils.queryNumEntries(dbHelper.getReadableDatabase(), NoticeDbHelper.TABLE_NOTICE,
                "uid = ? AND folder_id = ?", new String[]{NoticeDbHelper.currentUid(), String.valueOf(folder.getId())});
    }

    public int getNoReadCount(Folders folder) {
        return (int) DatabaseUtils.queryNumEntries(dbHelper.getReadableDatabase(), NoticeDbHelper.TABLE_NOTICE,
                "uid = ? AND folder_id = ? AND is_read = 0",
                new String[]{NoticeDbHelper.currentUid(), String.valueOf(folder.getId())});
    }
}
