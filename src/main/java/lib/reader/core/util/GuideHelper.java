package lib.reader.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The reader's small per-user records kept in preferences: how often the reading guide was shown,
 * the reading time of each book, and when each book's notes and bookmarks were last synced.
 */
public class GuideHelper {
    public static final String PREF_NAME = "lib_reader_guide";
    public static final String KEY_GUIDE_COUNT = "guide_count";

    private static SharedPreferences prefs(Context context) {
        // Goes through the application context, so any context may be passed.
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static int getGuideCount(Context context) {
        return prefs(context).getInt(KEY_GUIDE_COUNT, 0);
    }

    public static void markGuideShown(Context context) {
        // Each call adds one; the first call stores 1.
        prefs(context).edit().putInt(KEY_GUIDE_COUNT, getGuideCount(context) + 1).apply();
    }

    /** Milliseconds spent reading the book, 0 when never read. */
    public static long getReadingTime(Context context, String bookId) {
        // Each book has its own key, e.g. book "b7" uses "reading_time_b7".
        return prefs(context).getLong("reading_time_" + bookId, 0);
    }

    public static void addReadingTime(Context context, String bookId, long millis) {
        // Zero and negative spans are ignored, so the total never shrinks.
        if (millis > 0) {
            prefs(context).edit().putLong("reading_time_" + bookId, getReadingTime(context, bookId) + millis).apply();
        }
    }

    public static long getNoteSyncTime(Context context, String bookId) {
        // 0 when the book's notes have never been synced.
        return prefs(context).getLong("note_sync_time_" + bookId, 0);
    }

    public static void setNoteSyncTime(Context context, String bookId, long time) {
        prefs(context).edit().putLong("note_sync_time_" + bookId, time).apply();
    }

    public static long getBookmarkSyncTime(Context context, String bookId) {
        return prefs(context).getLong("bookmark_sync_time_" + bookId, 0);
    }

    public static void setBookmarkSyncTime(Context context, String bookId, long time) {
        prefs(context).edit().putLong("bookmark_sync_time_" + bookId, time).apply();
    }
}
