/*
 * Reads the local_video table of the shared VideoDatabase. For a series id it returns a bean with
 * that id and the stored path, or null when no row matches. The single instance is rebuilt
 * whenever VideoDatabase.get hands back a different helper.
 */
package support.core.video.dao;

import android.content.Context;
import android.database.Cursor;

import com.elnoren.video.database.SSVideoLocalVideoBean;

/** The downloaded videos: a series' local file. */
public class LocalVideoDao {
    private static LocalVideoDao instance;
    private final VideoDatabase database;

    private LocalVideoDao(Context context) {
        database = VideoDatabase.get(context);
    }

    public static synchronized LocalVideoDao getInstance(Context context) {
        if (instance == null || instance.database != VideoDatabase.get(context)) {
            instance = new LocalVideoDao(context);
        }
        return instance;
    }

    public SSVideoLocalVideoBean queryBySeriesId(String seriesId) {
        // try-with-resources closes the cursor on every path, including the early null return.
        try (Cursor cursor = database.getReadableDatabase().rawQuery(
                "SELECT local_path FROM local_video WHERE series_id = ?", new String[]{String.valueOf(seriesId)})) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            SSVideoLocalVideoBean bean = new SSVideoLocalVideoBean();
            bean.strSeriesId = seriesId;
            bean.localPath = cursor.getString(0);
            return bean;
        }
    }
}
