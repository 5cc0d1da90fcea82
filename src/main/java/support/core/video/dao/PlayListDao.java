/*
 * Reads and writes play_list rows in the shared VideoDatabase, with the series id as primary key.
 * queryBySeriesId maps a row onto a bean and wraps platform SQL errors in java.sql.SQLException.
 * insert replaces any row with the same series id. The update and delete calls touch only the row
 * whose series_id matches, and do nothing when there is none.
 */
package support.core.video.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.video.database.SSVideoPlayListBean;

import java.sql.SQLException;

/** Each series' play list row: which episode plays, and where in it. */
public class PlayListDao {
    private static PlayListDao instance;
    private final VideoDatabase database;

    private PlayListDao(Context context) {
        database = VideoDatabase.get(context);
    }

    public static synchronized PlayListDao getInstance(Context context) {
        // Rebuilt when VideoDatabase.get returns a different helper, for example after the
        // application context changed.
        if (instance == null || instance.database != VideoDatabase.get(context)) {
            instance = new PlayListDao(context);
        }
        return instance;
    }

    public SSVideoPlayListBean queryBySeriesId(String seriesId) throws SQLException {
        try (Cursor cursor = database.getReadableDatabase().rawQuery(
                "SELECT video_id, module_id, current_play, current_play_time, video_file_name, video_name"
                        + " FROM play_list WHERE series_id = ?", new String[]{String.valueOf(seriesId)})) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            SSVideoPlayListBean bean = new SSVideoPlayListBean();
            bean.strSeriesId = seriesId;
            bean.strVideoId = cursor.getString(0);
            bean.moduleId = cursor.getString(1);
            bean.nCurrentPlay = cursor.getInt(2);
            bean.nCurrentPlayTime = cursor.getInt(3);
            bean.strVideoFileName = cursor.getString(4);
            bean.strVideoName = cursor.getString(5);
            return bean;
        } catch (android.database.SQLException e) {
            // Turns the platform's unchecked exception into the checked java.sql one that the
            // signature declares.
            throw new SQLException(e);
        }
    }

    public void insert(SSVideoPlayListBean bean) {
        ContentValues values = new ContentValues();
        values.put("series_id", bean.strSeriesId);
        values.put("video_id", bean.strVideoId);
        values.put("module_id", bean.moduleId);
        values.put("current_play", bean.nCurrentPlay);
        values.put("current_play_time", bean.nCurrentPlayTime);
        values.put("video_file_name", bean.strVideoFileName);
        values.put("video_name", bean.strVideoName);
        // CONFLICT_REPLACE deletes an existing row with the same series_id and inserts this one.
        // As a result, play_time and series_count, which are absent from values, become NULL.
        database.getWritableDatabase().insertWithOnConflict("play_list", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The episode playing, its position (both progress fields), the series' length and names. */
    public void updatePlayRecord(String seriesId, int currentPlay, int currentPlayTime, int playTime,
                                 int seriesCount, String moduleId, String videoFileName) {
        ContentValues values = new ContentValues();
        values.put("current_play", currentPlay);
        values.put("current_play_time", currentPlayTime);
        values.put("play_time", playTime);
        values.put("series_count", seriesCount);
        values.put("module_id", moduleId);
        values.put("video_file_name", videoFileName);
        // Matches on series_id only; when no such row exists nothing is written and no row is
        // created.
        database.getWritableDatabase().update("play_list", values, "series_id = ?", new String[]{String.valueOf(seriesId)});
    }

    public void updateCurrentPlay(String seriesId, int currentPlay, String moduleId) {
        ContentValues values = new ContentValues();
        values.put("current_play", currentPlay);
        values.put("module_id", moduleId);
        // current_play_time, play_time and the other columns keep their stored values.
        database.getWritableDatabase().update("play_list", values, "series_id = ?", new String[]{String.valueOf(seriesId)});
    }

    public void deleteBySeriesId(String seriesId) {
        // Removes at most one row, since series_id is the primary key.
        database.getWritableDatabase().delete("play_list", "series_id = ?", new String[]{String.valueOf(seriesId)});
    }
}
