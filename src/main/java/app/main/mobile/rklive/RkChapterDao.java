/*
 * One SQLiteOpenHelper, reached through getInstance on the application context, owns the database
 * and maps rk_chapter rows to RkChapterEntity. query passes a caller's where clause straight to
 * SQLite with no bound arguments, save writes every column of an entity over any row with the same
 * key, and delete removes one chapter by its key. The rk_course table is created here but not read
 * or written by this class.
 */
package app.main.mobile.rklive;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.mobile.rklive.RkChapterEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The offline download database ("rklive": downloaded courses and their chapters, per account)
 * and its chapters (table rk_chapter); selections are the callers' where clauses.
 */
public class RkChapterDao extends SQLiteOpenHelper {
    public static final String TABLE = "rk_chapter";
    /**
     * Created on the first getInstance call; the method is synchronized so two threads cannot make
     * two helpers.
     */
    public static RkChapterDao instance;
    /**
     * The helper itself, through which every read and write opens the database.
     */
    private final RkChapterDao db = this;

    public static synchronized RkChapterDao getInstance(Context context) {
        if (instance == null) {
            // The application context is used so the helper does not hold on to the first caller's
            // activity.
            instance = new RkChapterDao(context.getApplicationContext());
        }
        return instance;
    }

    public RkChapterDao(Context context) {
        super(context, "rklive", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table rk_course (id integer, puid text, course_name text, classify text,"
                + " expiry_time text, time_stamp text, share text, primary key (id, puid))");
        // A chapter is keyed by its id, course id and puid together, so the same chapter id can be
        // stored once per course and per account.
        db.execSQL("create table rk_chapter (id integer, course_id integer, puid text, chapter_index integer,"
                + " name text, course_name text, file_path text, sub_room_id text, download_url text,"
                + " expiry_time text, time_stamp text, share text, classify text, download_status integer,"
                + " unzip_status integer, start_download integer, current_size integer, total_size integer,"
                + " primary key (id, course_id, puid))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * With no order, rows come in whatever order SQLite returns them.
     */
    public List<RkChapterEntity> query(String selection) {
        return query(selection, null);
    }

    public List<RkChapterEntity> query(String selection, String orderBy) {
        List<RkChapterEntity> list = new ArrayList<>();
        // selection is placed into SQL as written, so callers must quote text values themselves; a
        // null selection returns every row.
        Cursor c = db.getReadableDatabase().query("rk_chapter", null, selection, null, null, null, orderBy);
        try {
            while (c.moveToNext()) {
                RkChapterEntity e = new RkChapterEntity();
                // Columns are looked up by name, so the read does not depend on column order in
                // the table.
                e.setId(c.getInt(c.getColumnIndex("id")));
                e.setCourseId(c.getInt(c.getColumnIndex("course_id")));
                e.setPuid(c.getString(c.getColumnIndex("puid")));
                e.setChapterIndex(c.getInt(c.getColumnIndex("chapter_index")));
                e.setName(c.getString(c.getColumnIndex("name")));
                e.setCourseName(c.getString(c.getColumnIndex("course_name")));
                e.setFilePath(c.getString(c.getColumnIndex("file_path")));
                e.setSubRoomId(c.getString(c.getColumnIndex("sub_room_id")));
                e.setDownloadUrl(c.getString(c.getColumnIndex("download_url")));
                e.setExpiryTime(c.getString(c.getColumnIndex("expiry_time")));
                e.setTimeStamp(c.getString(c.getColumnIndex("time_stamp")));
                e.setShare(c.getString(c.getColumnIndex("share")));
                e.setClassify(c.getString(c.getColumnIndex("classify")));
                e.setDownloadStatus(c.getInt(c.getColumnIndex("download_status")));
                e.setUnzipStatus(c.getInt(c.getColumnIndex("unzip_status")));
                e.setStartDownload(c.getInt(c.getColumnIndex("start_download")));
                // The two sizes are read as long; SQLite integers hold 64 bits.
                e.setCurrentSize(c.getLong(c.getColumnIndex("current_size")));
                e.setTotalSize(c.getLong(c.getColumnIndex("total_size")));
                list.add(e);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Inserts the chapter, or replaces its row. */
    public void save(RkChapterEntity e) {
        ContentValues v = new ContentValues();
        v.put("id", e.getId());
        v.put("course_id", e.getCourseId());
        v.put("puid", e.getPuid());
        v.put("chapter_index", e.getChapterIndex());
        v.put("name", e.getName());
        v.put("course_name", e.getCourseName());
        v.put("file_path", e.getFilePath());
        v.put("sub_room_id", e.getSubRoomId());
        v.put("download_url", e.getDownloadUrl());
        v.put("expiry_time", e.getExpiryTime());
        v.put("time_stamp", e.getTimeStamp());
        v.put("share", e.getShare());
        v.put("classify", e.getClassify());
        v.put("download_status", e.getDownloadStatus());
        v.put("unzip_status", e.getUnzipStatus());
        // Written from the boolean isStartDownload, and read back in query with getInt.
        v.put("start_download", e.isStartDownload());
        v.put("current_size", e.getCurrentSize());
        v.put("total_size", e.getTotalSize());
        // With CONFLICT_REPLACE a row with the same id, course_id and puid is deleted and this one
        // inserted, so nothing of the old row is kept.
        db.getWritableDatabase().insertWithOnConflict("rk_chapter", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(String puid, String courseId, String chapterId) {
        // All three key values are bound as strings, matching the key of the row to remove.
        db.getWritableDatabase().delete("rk_chapter", "puid=? and course_id=? and id=?",
                new String[]{puid, courseId, chapterId});
    }
}
