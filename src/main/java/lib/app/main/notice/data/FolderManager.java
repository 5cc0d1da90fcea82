/*
 * Reads, saves and deletes rows of NoticeDbHelper's folder table, each query and write scoped to
 * NoticeDbHelper.currentUid(). One process-wide instance, made on the first getInstance, shares
 * the helper's database. getFolders turns each row into a Folders object, and updateFolder writes
 * every field of one back as a single row.
 */
package lib.app.main.notice.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.mobile.notify.bean.Folders;

import java.util.ArrayList;
import java.util.List;

import lib.app.study.notify.db.NoticeDbHelper;

/**
 * The signed-in user's notice folders kept on the device, in the order they are sorted in.
 */
public class FolderManager {
    private static FolderManager instance;
    private final NoticeDbHelper dbHelper;

    /**
     * synchronized so two first calls cannot make two instances; the context passed on later calls
     * is ignored.
     */
    public static synchronized FolderManager getInstance(Context context) {
        if (instance == null) {
            instance = new FolderManager(context);
        }
        return instance;
    }

    private FolderManager(Context context) {
        dbHelper = NoticeDbHelper.getInstance(context);
    }

    public List<Folders> getFolders() {
        List<Folders> folders = new ArrayList<>();
        // Rows come ordered by sort and, where sort ties, by insert_time. An empty table or an
        // unknown uid gives an empty list.
        Cursor cursor = dbHelper.getReadableDatabase().query(NoticeDbHelper.TABLE_FOLDER,
                new String[]{"id", "name", "top", "send_folder", "sort", "insert_time", "notice_count", "no_read_count"},
                "uid = ?", new String[]{NoticeDbHelper.currentUid()}, null, null, "sort, insert_time");
        try {
            while (cursor.moveToNext()) {
                Folders folder = new Folders();
                // The column indexes follow the projection array above, so adding or reordering a
                // column there means changing these indexes too.
                folder.setId(cursor.getInt(0));
                folder.setName(cursor.getString(1));
                folder.setTop(cursor.getInt(2));
                folder.setSendFolder(cursor.getInt(3));
                folder.setOrder(cursor.getInt(4));
                folder.setInsertTime(cursor.getLong(5));
                folder.setNoticeCount(cursor.getInt(6));
                folder.setNoReadCount(cursor.getInt(7));
                folders.add(folder);
            }
        } finally {
            // Closed in finally so a failure while reading a row does not leak the cursor.
            cursor.close();
        }
        return folders;
    }

    /** Saves the folder, adding it when it is not kept yet. */
    public void updateFolder(Folders folder) {
        ContentValues values = new ContentValues();
        values.put("uid", NoticeDbHelper.currentUid());
        values.put("id", folder.getId());
        values.put("name", folder.getName());
        values.put("top", folder.getTop());
        values.put("send_folder", folder.getSendFolder());
        values.put("sort", folder.getOrder());
        values.put("insert_time", folder.getInsertTime());
        values.put("notice_count", folder.getNoticeCount());
        values.put("no_read_count", folder.getNoReadCount());
        // CONFLICT_REPLACE removes any row that collides with the new one on a unique or primary
        // key of the table, then inserts this one; with no collision it is a plain insert.
        dbHelper.getWritableDatabase().insertWithOnConflict(NoticeDbHelper.TABLE_FOLDER, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteFolder(Folders folder) {
        // The id goes in as a string because selection arguments are bound as strings. A folder
        // with no matching row deletes nothing.
        dbHelper.getWritableDatabase().delete(NoticeDbHelper.TABLE_FOLDER, "uid = ? AND id = ?",
                new String[]{NoticeDbHelper.currentUid(), String.valueOf(folder.getId())});
    }
}
