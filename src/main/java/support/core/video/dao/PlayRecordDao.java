/*
 * Maps a record's series id, episode and two lengths onto play_record columns of the shared
 * VideoDatabase and writes them. The single instance is rebuilt whenever VideoDatabase.get returns
 * a different helper.
 */
package support.core.video.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.video.document.VideoPlayRecordInfo;

/** How far each episode of a series was watched; one row an episode, the latest kept. */
public class PlayRecordDao {
    private static PlayRecordDao instance;
    private final VideoDatabase database;

    private PlayRecordDao(Context context) {
        database = VideoDatabase.get(context);
    }

    public static synchronized PlayRecordDao getInstance(Context context) {
        if (instance == null || instance.database != VideoDatabase.get(context)) {
            instance = new PlayRecordDao(context);
        }
        return instance;
    }

    public void save(VideoPlayRecordInfo record) {
        ContentValues values = new ContentValues();
        values.put("series_id", record.seriesId);
        values.put("episode", record.videoEpisode);
        values.put("total_length", record.totlaLength);
        values.put("play_length", record.playLength);
        // Uses REPLACE on the (series_id, episode) key: saving episode 2 of a series twice leaves
        // only the second record's lengths.
        database.getWritableDatabase().insertWithOnConflict("play_record", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
