/*
 * Stores the chapters of subject packages chosen for download in the SQLite database
 * "special_chapter". Each row of the table "chapter" is one chapter of a package, found by
 * special_key. One helper is shared for the whole process through getInstance. getChapters reads a
 * package's chapters back in insertion order.
 */
package app.study.mobile.special.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.mobile.downloadspecial.bean.SpecialForChapterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The chapters of subject packages picked for download, kept on the device (database
 * "special_chapter"), by the package's key, in the order picked.
 */
public class SpecialChapterDao extends SQLiteOpenHelper {
    /**
     * Created once and bound to the application context.
     */
    private static SpecialChapterDao instance;

    private SpecialChapterDao(Context context) {
        // Schema version 1. onCreate builds the table the first time the database is opened.
        super(context.getApplicationContext(), "special_chapter", null, 1);
    }

    public static synchronized SpecialChapterDao getInstance(Context context) {
        if (instance == null) {
            instance = new SpecialChapterDao(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE chapter (id INTEGER PRIMARY KEY AUTOINCREMENT, special_key TEXT,"
                + " chapter_id TEXT, title TEXT, status INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<SpecialForChapterItem> getChapters(String key) {
        List<SpecialForChapterItem> chapters = new ArrayList<>();
        // Sorting by the autoincrement id returns chapters in the order they were inserted.
        Cursor cursor = getReadableDatabase().query("chapter", new String[]{"chapter_id", "title", "status"},
                "special_key = ?", new String[]{key}, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                SpecialForChapterItem item = new SpecialForChapterItem();
                // Column indexes follow the projection above: 0 is chapter_id, 1 is title, 2 is
                // status.
                item.chapterId = cursor.getString(0);
                item.title = cursor.getString(1);
                item.status = cursor.getInt(2);
                chapters.add(item);
            }
        } finally {
            cursor.close();
        }
        return chapters;
    }
}
