package app.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.mobile.note.NoteImage;
import com.google.gson.Gson;

import app.base.BaseDao3;
import core.db.AbstractRowMapper;
import core.db.RowMapper;

/**
 * What this device knows of each note image, by its code: its address on the server and its
 * local file (table note_image).
 */
public class ImageCache extends BaseDao3 {
    /**
     * Set by getInstance. getCachePath reads it and returns null until it is set.
     */
    public static ImageCache instance;

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            // The application context, so a statically held cache does not keep an activity alive.
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    public ImageCache(Context context) {
        super(context);
    }

    public static final RowMapper<NoteImage> imageMapper = new AbstractRowMapper<NoteImage>() {
        @Override
        public NoteImage mapRow(Cursor cursor) {
            // The data column holds the whole image as JSON. The columns read below override its
            // fields, so they win if the two disagree.
            NoteImage image = new Gson().fromJson(getString(cursor, "data"), NoteImage.class);
            image.setCode(getString(cursor, "code"));
            image.setImgUrl(getString(cursor, "img_url"));
            image.setLocalPath(getString(cursor, "local_path"));
            image.setLocalFileTime(getLong(cursor, "local_file_time"));
            return image;
        }
    };

    public static ContentValues toValues(NoteImage image) {
        ContentValues cv = new ContentValues();
        cv.put("code", image.getCode());
        cv.put("img_url", image.getImgUrl());
        cv.put("local_path", image.getLocalPath());
        cv.put("local_file_time", image.getLocalFileTime());
        cv.put("data", new Gson().toJson(image));
        return cv;
    }

    public NoteImage getImage(String code) {
        if (code == null) {
            return null;
        }
        // get maps only the first row found for the code.
        Cursor cursor = dbHelper.getReadableDb().query("note_image", null, "code=?", new String[]{code},
                null, null, null);
        return get(cursor, imageMapper);
    }

    /**
     * The local file kept for a picture's server address, or null when none is kept or the cache
     * has not been opened yet.
     */
    public static String getCachePath(String url) {
        if (instance == null || url == null) {
            return null;
        }
        // Only the first row matching the URL is used.
        Cursor cursor = instance.dbHelper.getReadableDb().query("note_image", null, "img_url=?", new String[]{url},
                null, null, null);
        NoteImage image = instance.get(cursor, imageMapper);
        return image == null ? null : image.getLocalPath();
    }

    /** Stores the image, replacing what was stored under its code. */
    public boolean saveImage(NoteImage image) {
        // CONFLICT_REPLACE removes the conflicting row and inserts the new one. The method returns
        // true when a row id comes back.
        return dbHelper.getWritableDb().insertWithOnConflict("note_image", null, toValues(image),
                SQLiteDatabase.CONFLICT_REPLACE) > 0;
    }
}
