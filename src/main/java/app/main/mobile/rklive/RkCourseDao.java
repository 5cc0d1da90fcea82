/*
 * Reads, replaces and deletes rows of the rk_course table through the chapter DAO's database
 * helper, so courses and chapters share one database. Each call to getInstance wraps the helper in
 * a new DAO. query maps every row to a course entity, update writes one entity back as a whole
 * row, and delete removes the row matching both a puid and an id.
 */
package app.main.mobile.rklive;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.mobile.rklive.RkCourseInfoEntity;

import java.util.ArrayList;
import java.util.List;

/** The courses with downloaded chapters (table rk_course). */
public class RkCourseDao {
    private final RkChapterDao db;

    /** On the chapters' database. */
    public static RkCourseDao getInstance(Context context) {
        return new RkCourseDao(RkChapterDao.getInstance(context));
    }

    private RkCourseDao(RkChapterDao db) {
        this.db = db;
    }

    /**
     * selection and orderBy are raw SQL with no bound arguments. No matching rows gives an empty
     * list.
     */
    public List<RkCourseInfoEntity> query(String selection, String orderBy) {
        List<RkCourseInfoEntity> list = new ArrayList<>();
        // A null column list selects every column, so each getColumnIndex below finds its column
        // by name.
        Cursor c = db.getReadableDatabase().query("rk_course", null, selection, null, null, null, orderBy);
        try {
            while (c.moveToNext()) {
                RkCourseInfoEntity e = new RkCourseInfoEntity();
                e.setId(c.getInt(c.getColumnIndex("id")));
                e.setPuid(c.getString(c.getColumnIndex("puid")));
                e.setCourseName(c.getString(c.getColumnIndex("course_name")));
                e.setClassify(c.getString(c.getColumnIndex("classify")));
                e.setExpiryTime(c.getString(c.getColumnIndex("expiry_time")));
                e.setTimeStamp(c.getString(c.getColumnIndex("time_stamp")));
                e.setShare(c.getString(c.getColumnIndex("share")));
                list.add(e);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Inserts the course, or replaces its row. */
    public void update(RkCourseInfoEntity e) {
        ContentValues v = new ContentValues();
        v.put("id", e.getId());
        v.put("puid", e.getPuid());
        v.put("course_name", e.getCourseName());
        v.put("classify", e.getClassify());
        v.put("expiry_time", e.getExpiryTime());
        v.put("time_stamp", e.getTimeStamp());
        v.put("share", e.getShare());
        // CONFLICT_REPLACE deletes any existing row that clashes on a unique or primary key of
        // rk_course and inserts this one, so calling twice for the same course leaves one row.
        db.getWritableDatabase().insertWithOnConflict("rk_course", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(String puid, String courseId) {
        // Both values are bound as text arguments, and a row is removed only when puid and id both
        // match.
        db.getWritableDatabase().delete("rk_course", "puid=? and id=?", new String[]{puid, courseId});
    }
}
