/*
 * Reads and writes one play record for each object id in the course_play_record table. query
 * returns null when the id has no row, and save inserts a row or replaces the existing one.
 */
package com.elnoren.mobile.player.course.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import support.core.video.dao.VideoDatabase;

/** Where a course video was left and the furthest point watched (ms), a row a video in video.db. */
public class CoursePlayRecord {
    public String objectId;
    public int position;
    public int maxPosition;

    public static CoursePlayRecord query(Context context, String objectId) {
        Cursor cursor = VideoDatabase.get(context).getReadableDatabase().rawQuery(
                "SELECT position, max_position FROM course_play_record WHERE object_id = ?", new String[]{objectId});
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            CoursePlayRecord record = new CoursePlayRecord();
            record.objectId = objectId;
            // Columns are read by index in the SELECT's order: 0 is position and 1 is
            // max_position.
            record.position = cursor.getInt(0);
            record.maxPosition = cursor.getInt(1);
            return record;
        } finally {
            // The cursor is closed on every path, including the null return.
            cursor.close();
        }
    }

    public void save(Context context) {
        ContentValues values = new ContentValues();
        values.put("object_id", objectId);
        values.put("position", position);
        values.put("max_position", maxPosition);
        // CONFLICT_REPLACE removes any row whose unique key clashes with these values before
        // inserting this one; which columns are unique is set by the table's schema.
        VideoDatabase.get(context).getWritableDatabase()
                .insertWithOnConflict("course_play_record", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
