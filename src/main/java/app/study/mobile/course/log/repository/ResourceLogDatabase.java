/*
 * Keeps reading records in one SQLite table keyed by owner, category, resource key and recommend
 * type. save works as an upsert: it first updates the matching row and inserts only when none
 * matched. query and delete take raw selection strings from callers, and read maps every column
 * back into a ResourceLog. maxTopOrder gives the highest position among an owner's pinned records.
 */
package app.study.mobile.course.log.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.mobile.resource.ui.ResourceLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The reading records on the device, one table of {@link ResourceLog}s per owner (the signed-in
 * uid). A resource is kept once per owner and kind (opened by the user or recommended).
 */
public class ResourceLogDatabase extends SQLiteOpenHelper {
    public static final String NAME = "resource_log.db";
    /**
     * onCreate runs only when the database file does not exist yet; onUpgrade has no statements,
     * so a higher version leaves the existing table as it is.
     */
    public static final int VERSION = 1;
    public static final String TABLE = "resource_log";

    public ResourceLogDatabase(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE constraint makes a second insert of the same owner, category, key and type
        // fail, which is why save tries update first.
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "owner TEXT NOT NULL, "
                + "cata_id TEXT, "
                + "cata_name TEXT, "
                + "res_key TEXT, "
                + "title TEXT, "
                + "logo TEXT, "
                + "url TEXT, "
                + "content TEXT, "
                + "top_sign INTEGER NOT NULL DEFAULT 0, "
                + "top_order INTEGER NOT NULL DEFAULT 0, "
                + "recommend_type INTEGER NOT NULL DEFAULT 0, "
                + "update_time INTEGER NOT NULL DEFAULT 0, "
                + "UNIQUE (owner, cata_id, res_key, recommend_type))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<ResourceLog> query(String selection, String[] args, String orderBy, String limit) {
        List<ResourceLog> logs = new ArrayList<>();
        // The arguments go to SQLiteDatabase.query unchanged; a null selection returns the rows of
        // every owner.
        Cursor cursor = getReadableDatabase().query(TABLE, null, selection, args, null, null, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                logs.add(read(cursor));
            }
        } finally {
            cursor.close();
        }
        return logs;
    }

    /** Inserts the record, or refreshes the stored one of the same resource (keeping its pin). */
    public long save(ResourceLog log) {
        ContentValues values = new ContentValues();
        values.put("owner", log.getOwner());
        // Category and key are stored as empty strings instead of null, matching the nonNull
        // values that update compares with. A stored NULL never equals ? in SQL, so such a row
        // could not be found again.
        values.put("cata_id", nonNull(log.getCataid()));
        values.put("cata_name", log.getCataName());
        values.put("res_key", nonNull(log.getKey()));
        values.put("title", log.getTitle());
        values.put("logo", log.getLogo());
        values.put("url", log.getUrl());
        values.put("content", log.getContent());
        values.put("recommend_type", log.getRecommendType());
        values.put("update_time", log.getUpdateTime());
        // update leaves top_sign and top_order out of the values, so refreshing an existing record
        // keeps its pin; in that case 1 is returned rather than a row id.
        if (update(log, values) > 0) {
            return 1;
        }
        // The pin fields are written only for a new row. insert returns the new row id, or -1 if
        // it fails, for example when a null owner breaks NOT NULL.
        values.put("top_sign", log.getTopSign());
        values.put("top_order", log.getTopOrder());
        return getWritableDatabase().insert(TABLE, null, values);
    }

    public int update(ResourceLog log, ContentValues values) {
        // Matches the unique key with the same nonNull conversion as save. Recommend type is bound
        // as text, and SQLite converts it to an integer against the INTEGER column.
        return getWritableDatabase().update(TABLE, values, "owner = ? AND cata_id = ? AND res_key = ? AND recommend_type = ?",
                new String[]{nonNull(log.getOwner()), nonNull(log.getCataid()), nonNull(log.getKey()),
                        String.valueOf(log.getRecommendType())});
    }

    public int delete(String selection, String[] args) {
        return getWritableDatabase().delete(TABLE, selection, args);
    }

    /**
     * MAX over no rows yields one row holding NULL, and getInt on NULL gives 0, so an owner with
     * no pinned record gets 0.
     */
    public int maxTopOrder(String owner) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT MAX(top_order) FROM " + TABLE
                + " WHERE owner = ? AND top_sign = 1", new String[]{owner});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }

    /**
     * Columns are looked up by name and must match the schema in onCreate; a missing column throws
     * IllegalArgumentException.
     */
    private static ResourceLog read(Cursor cursor) {
        ResourceLog log = new ResourceLog();
        log.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        log.setOwner(cursor.getString(cursor.getColumnIndexOrThrow("owner")));
        log.setCataid(cursor.getString(cursor.getColumnIndexOrThrow("cata_id")));
        log.setCataName(cursor.getString(cursor.getColumnIndexOrThrow("cata_name")));
        log.setKey(cursor.getString(cursor.getColumnIndexOrThrow("res_key")));
        log.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
        log.setLogo(cursor.getString(cursor.getColumnIndexOrThrow("logo")));
        log.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
        log.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
        log.setTopSign(cursor.getInt(cursor.getColumnIndexOrThrow("top_sign")));
        log.setTopOrder(cursor.getInt(cursor.getColumnIndexOrThrow("top_order")));
        log.setRecommendType(cursor.getInt(cursor.getColumnIndexOrThrow("recommend_type")));
        log.setUpdateTime(cursor.getLong(cursor.getColumnIndexOrThrow("update_time")));
        return log;
    }
}
