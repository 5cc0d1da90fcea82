/*
 * Stores recording steps as rows of the option_log table, each tied to a user and a recording's
 * unique id. insert appends one step, query reads back one user's steps for one recording in
 * insertion order, getUniqueIds lists the recordings that still have steps, and delete removes one
 * user's steps for one recording.
 */
package app.main.mobile.resource.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.mobile.fanya.model.IClassOption;

import java.util.ArrayList;
import java.util.List;

/**
 * The classroom recordings' steps kept on the device until posted (database "iclass_log"), in the
 * order they were taken.
 */
public class DbManager extends SQLiteOpenHelper {
    public static final String TABLE = "option_log";

    public DbManager(Context context) {
        super(context.getApplicationContext(), "iclass_log", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The autoincrement id records insertion order, which query and getUniqueIds sort by.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT,"
                + " unique_id TEXT, insert_time INTEGER, log_data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns the new row id, or -1 when the insert fails.
     */
    public long insert(IClassOption option) {
        ContentValues values = new ContentValues();
        values.put("user_id", option.getUserId());
        values.put("unique_id", option.getUniqueId());
        values.put("insert_time", option.getInsertTime());
        values.put("log_data", option.getLogData());
        return getWritableDatabase().insert(TABLE, null, values);
    }

    public List<IClassOption> query(String userId, String uniqueId) {
        List<IClassOption> options = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"user_id", "unique_id", "insert_time", "log_data"},
                "user_id = ? AND unique_id = ?", new String[]{userId, uniqueId}, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                IClassOption option = new IClassOption();
                // Columns are read by position, matching the order of the projection above.
                option.setUserId(cursor.getString(0));
                option.setUniqueId(cursor.getString(1));
                option.setInsertTime(cursor.getLong(2));
                option.setLogData(cursor.getString(3));
                options.add(option);
            }
        } finally {
            cursor.close();
        }
        return options;
    }

    /** The recordings with steps kept, oldest first. */
    public List<String> getUniqueIds() {
        List<String> ids = new ArrayList<>();
        // Rows of every user are grouped together; ordering by each group's smallest id puts
        // recordings in the order their first step was stored: ids 1 "b", 2 "a", 3 "b" give "b",
        // "a".
        Cursor cursor = getReadableDatabase().rawQuery("SELECT unique_id FROM " + TABLE
                + " GROUP BY unique_id ORDER BY MIN(id)", null);
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return ids;
    }

    public int delete(String userId, String uniqueId) {
        // Returns the number of rows removed, 0 when none matched.
        return getWritableDatabase().delete(TABLE, "user_id = ? AND unique_id = ?", new String[]{userId, uniqueId});
    }
}
