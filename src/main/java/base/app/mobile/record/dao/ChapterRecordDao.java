/*
 * Reads saved page indexes from a private preferences file, keyed per user and by a class or
 * course id.
 */
package base.app.mobile.record.dao;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The page of a course's chapters the user was last on, per class or per course.
 */
public class ChapterRecordDao {
    private static ChapterRecordDao instance;

    public SharedPreferences preferences;

    public static synchronized ChapterRecordDao getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the shared instance never holds an activity.
            instance = new ChapterRecordDao(context.getApplicationContext());
        }
        return instance;
    }

    public ChapterRecordDao(Context context) {
        preferences = context.getSharedPreferences("chapter_record", Context.MODE_PRIVATE);
    }

    public int getLastPageByClazz(String uid, String clazzId) {
        // For example, uid "7" and class "12" give the key "7_clazz_12"; a missing entry reads as
        // page 0.
        return preferences.getInt(uid + "_clazz_" + clazzId, 0);
    }

    public int getLastPageByCourse(String uid, String courseId) {
        return preferences.getInt(uid + "_course_" + courseId, 0);
    }
}
