package app.main.mobile.rklive;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.mobile.rklive.RkChapterEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The chapters of classic courses downloaded for offline play, in the "rk_chapter" table of the
 * "rklive" database; callers give the selection.
 */
public class RkChapterDao extends SQLiteOpenHelper {
    public static final String TABLE = "rk_chapter";
    public static RkChapterDao instance;

    public static synchronized RkChapterDao getInstance(Context context) {
        if (instance == null) {
            instance = new RkChapterDao(context.getApplicationContext());
        }
        return instance;
    }

    public RkChapterDao(Context context) {
        super(context, "rklive", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + TABLE + " (id integer, puid text, course_id integer, download_status integer,"
                + " primary key (id, puid))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<RkChapterEntity> query(String selection) {
        List<RkChapterEntity> chapters = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, null, selection, null, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                RkChapterEntity chapter = new RkChapterEntity();
                chapter.id = cursor.getInt(cursor.getColumnIndex("id"));
                chapter.puid = cursor.getString(cursor.getColumnIndex("puid"));
                chapter.courseId = cursor.getInt(cursor.getColumnIndex("course_id"));
                chapter.downloadStatus = cursor.getInt(cursor.getColumnIndex("download_status"));
                chapters.add(chapter);
            }
        } finally {
            cursor.close();
        }
        return chapters;
    }
}
