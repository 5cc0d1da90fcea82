/*
 * Reads and writes rows of the notify history table through the shared NoticeDbHelper. Every
 * single-row operation identifies a row by four values: user id, receiver id, target type and
 * notify type, which together form the table's primary key. query maps a selection to
 * NotifyHistory objects, and the public lookups build on it. saveHistory replaces by that key, so
 * saving the same receiver twice leaves one row holding the newer values.
 */
package lib.app.study.notify.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.mobile.notify.NotifyHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * The receivers each user sent notices and letters to, kept on the device.
 */
public class NotifyHistoryDao {
    /**
     * Matches the table's primary key exactly, so a selection with it hits at most one row; its
     * placeholder order must match keyOf and the argument array in queryHistory.
     */
    private static final String KEY = "user_id = ? AND id = ? AND target_type = ? AND notify_type = ?";
    /**
     * The process-wide helper, so every instance of this class works on the same database.
     */
    public final NoticeDbHelper dbHelper;

    public NotifyHistoryDao(Context context) {
        dbHelper = NoticeDbHelper.getInstance(context);
    }

    /** The user's rows for notices (1) or letters (0), the oldest used first. */
    public List<NotifyHistory> queryHistories(String userId, int notifyType) {
        return query("user_id = ? AND notify_type = ?", new String[]{userId, String.valueOf(notifyType)});
    }

    public NotifyHistory queryHistory(String userId, String id, int targetType, int notifyType) {
        List<NotifyHistory> rows = query(KEY, new String[]{userId, id, String.valueOf(targetType), String.valueOf(notifyType)});
        // At most one row can match the key, so the first is the whole result; null when that
        // receiver isn't kept.
        return rows.isEmpty() ? null : rows.get(0);
    }

    public boolean exists(NotifyHistory history) {
        // Counts rows rather than loading them; any count above zero means the key is present.
        return DatabaseUtils.queryNumEntries(dbHelper.getReadableDatabase(), NoticeDbHelper.TABLE_HISTORY, KEY,
                keyOf(history.getUserId(), history.getId(), history.getTargetType(), history.getNotifyType())) > 0;
    }

    /** Saves the row, replacing the one kept for the same receiver. */
    public void saveHistory(NotifyHistory history) {
        ContentValues values = new ContentValues();
        values.put("user_id", history.getUserId());
        values.put("id", history.getId());
        values.put("target_type", history.getTargetType());
        values.put("notify_type", history.getNotifyType());
        values.put("use_type", history.getUseType());
        values.put("update_time", history.getUpdateTime());
        values.put("json", history.getJson());
        // CONFLICT_REPLACE removes the row with the same key and inserts this one, so every
        // column, use_type and update_time included, comes from the argument.
        dbHelper.getWritableDatabase().insertWithOnConflict(NoticeDbHelper.TABLE_HISTORY, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteHistory(String userId, String id, int targetType, int notifyType) {
        dbHelper.getWritableDatabase().delete(NoticeDbHelper.TABLE_HISTORY, KEY, keyOf(userId, id, targetType, notifyType));
    }

    private static String[] keyOf(String userId, String id, int targetType, int notifyType) {
        return new String[]{userId, id, String.valueOf(targetType), String.valueOf(notifyType)};
    }

    private List<NotifyHistory> query(String selection, String[] args) {
        List<NotifyHistory> rows = new ArrayList<>();
        // Sorting by update_time ascending puts the oldest first; rows with equal times come in
        // whatever order SQLite returns.
        Cursor cursor = dbHelper.getReadableDatabase().query(NoticeDbHelper.TABLE_HISTORY,
                new String[]{"user_id", "id", "target_type", "notify_type", "use_type", "update_time", "json"},
                selection, args, null, null, "update_time");
        try {
            while (cursor.moveToNext()) {
                NotifyHistory history = new NotifyHistory();
                // Columns are read by index, so these reads must follow the projection array
                // above, from 0 user_id to 6 json.
                history.setUserId(cursor.getString(0));
                history.setId(cursor.getString(1));
                history.setTargetType(cursor.getInt(2));
                history.setNotifyType(cursor.getInt(3));
                history.setUseType(cursor.getInt(4));
                history.setUpdateTime(cursor.getLong(5));
                history.setJson(cursor.getString(6));
                rows.add(history);
            }
        } finally {
            // Closing in finally releases the cursor even if a getter throws partway through.
            cursor.close();
        }
        return rows;
    }
}
