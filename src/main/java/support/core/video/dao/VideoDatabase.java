/*
 * An SQLiteOpenHelper for video.db at schema version 1, which creates four tables when the
 * database is first made. get keeps one helper bound to the application context and replaces it
 * when a call comes with a different application context. The DAOs compare against the returned
 * helper to refresh their own instances.
 */
package support.core.video.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The local video database: series play lists, downloaded videos and play records. */
public class VideoDatabase extends SQLiteOpenHelper {
    private static VideoDatabase instance;
    private final Context context;

    public static synchronized VideoDatabase get(Context context) {
        // Compares application contexts, so calls from different activities of one app share the
        // same helper.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new VideoDatabase(context.getApplicationContext());
        }
        return instance;
    }

    private VideoDatabase(Context context) {
        // No cursor factory is given; onCreate runs only when video.db does not exist yet.
        super(context, "video.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE play_list (series_id TEXT PRIMARY KEY, video_id TEXT, module_id TEXT,"
                + " current_play INTEGER, current_play_time INTEGER, play_time INTEGER, series_count INTEGER,"
                + " video_file_name TEXT, video_name TEXT)");
        db.execSQL("CREATE TABLE local_video (series_id TEXT PRIMARY KEY, local_path TEXT)");
        // The composite key lets one series hold one row per episode.
        db.execSQL("CREATE TABLE play_record (series_id TEXT, episode INTEGER, total_length INTEGER,"
                + " play_length INTEGER, PRIMARY KEY (series_id, episode))");
        db.execSQL("CREATE TABLE course_play_record (object_id TEXT PRIMARY KEY, position INTEGER, max_position INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
