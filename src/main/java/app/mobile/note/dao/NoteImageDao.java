package app.mobile.note.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.mobile.note.NoteImage;

import app.base.BaseDao3;
import app.cache.ImageCache;

/**
 * The uploads of local image files: which address a file got, found by its local path (the
 * image table the image cache keeps).
 */
public class NoteImageDao extends BaseDao3 {
    public static NoteImageDao instance;

    /**
     * Holds the application context, so the shared instance keeps no screen alive.
     */
    public static synchronized NoteImageDao getInstance(Context context) {
        if (instance == null) {
            instance = new NoteImageDao(context.getApplicationContext());
        }
        return instance;
    }

    public NoteImageDao(Context context) {
        super(context);
    }

    public NoteImage getByLocalPath(String localPath) {
        Cursor cursor = dbHelper.getReadableDb().query("note_image", null, "local_path=?",
                new String[]{localPath}, null, null, null);
        return get(cursor, ImageCache.imageMapper);
    }

    public boolean insert(NoteImage image) {
        // Returns false when the code is already stored, because code is the table's primary key.
        return dbHelper.getWritableDb().insert("note_image", null, ImageCache.toValues(image)) > 0;
    }

    public boolean update(NoteImage image) {
        // Returns false when no row has this code.
        return dbHelper.getWritableDb().update("note_image", ImageCache.toValues(image), "code=?",
                new String[]{image.getCode()}) > 0;
    }

    /** Stores the image, replacing what was stored under its code. */
    public boolean save(NoteImage image) {
        // REPLACE deletes the old row and inserts a new one, so every column comes from this
        // image.
        return dbHelper.getWritableDb().insertWithOnConflict("note_image", null, ImageCache.toValues(image),
                SQLiteDatabase.CONFLICT_REPLACE) > 0;
    }

    public boolean deleteByCode(String code) {
        return dbHelper.getWritableDb().delete("note_image", "code=?", new String[]{code}) > 0;
    }
}
