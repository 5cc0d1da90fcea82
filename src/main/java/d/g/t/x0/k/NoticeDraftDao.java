package d.g.t.x0.k;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.mobile.notify.NoticeInfo;

import java.util.ArrayList;
import java.util.List;

import app.common.json.GsonProvider;
import lib.app.study.notify.db.NoticeDbHelper;

/**
 * The signed-in user's notice drafts kept on the device, one per uu_id, each with the id of the
 * notice it edits or replies to (0 for a new one).
 */
public class NoticeDraftDao {
    private static NoticeDraftDao instance;
    private final NoticeDbHelper dbHelper;

    /**
     * Built with the first context given; later contexts are ignored.
     */
    public static synchronized NoticeDraftDao getInstance(Context context) {
        if (instance == null) {
            instance = new NoticeDraftDao(context);
        }
        return instance;
    }

    private NoticeDraftDao(Context context) {
        dbHelper = NoticeDbHelper.getInstance(context);
    }

    /** Saves the draft under its uu_id, replacing the one kept before. */
    public void save(NoticeInfo draft) {
        ContentValues values = new ContentValues();
        // Every row carries the current user's uid, so users on the same device do not see each
        // other's drafts.
        values.put("uid", NoticeDbHelper.currentUid());
        values.put("uu_id", draft.getUu_id());
        // notice_id is stored as text, so queryById has to pass the id as a string.
        values.put("notice_id", String.valueOf(draft.getId()));
        values.put("insert_time", draft.getInsertTime());
        values.put("json", GsonProvider.getGson().toJson(draft));
        // CONFLICT_REPLACE deletes the conflicting row and inserts this one.
        dbHelper.getWritableDatabase().insertWithOnConflict(NoticeDbHelper.TABLE_DRAFT, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(String uuId) {
        if (uuId == null) {
            return;
        }
        // Deletes only the current user's draft with that uu_id.
        dbHelper.getWritableDatabase().delete(NoticeDbHelper.TABLE_DRAFT, "uid = ? AND uu_id = ?",
                new String[]{NoticeDbHelper.currentUid(), uuId});
    }

    /** The draft kept for the notice with that id, or null. */
    public NoticeInfo queryById(String noticeId) {
        // If several drafts carry the same notice id, the newest one is returned.
        List<NoticeInfo> drafts = query("uid = ? AND notice_id = ?", new String[]{NoticeDbHelper.currentUid(), noticeId});
        return drafts.isEmpty() ? null : drafts.get(0);
    }

    /** All the user's drafts, the latest first. */
    public List<NoticeInfo> queryDrafts() {
        return query("uid = ?", new String[]{NoticeDbHelper.currentUid()});
    }

    private List<NoticeInfo> query(String selection, String[] args) {
        List<NoticeInfo> drafts = new ArrayList<>();
        Cursor cursor = dbHelper.getReadableDatabase().query(NoticeDbHelper.TABLE_DRAFT, new String[]{"json"},
                selection, args, null, null, "insert_time DESC");
        try {
            while (cursor.moveToNext()) {
                NoticeInfo draft = GsonProvider.getGson().fromJson(cursor.getString(0), NoticeInfo.class);
                // Rows whose json parses to null are left out.
                if (draft != null) {
                    drafts.add(draft);
                }
            }
        } finally {
            cursor.close();
        }
        return drafts;
    }
}
