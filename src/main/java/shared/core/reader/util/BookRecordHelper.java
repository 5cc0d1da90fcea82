package shared.core.reader.util;

import android.content.Context;

import lib.reader.core.util.GuideHelper;

/**
 * Counts the time spent reading the open book: init starts the count for a book, and each save of
 * the reading progress adds the time since the last one to the book's reading time.
 */
public class BookRecordHelper {
    public static Context context;
    public static String bookId;
    public static long since;

    public static synchronized void init(Context appContext, String id) {
        context = appContext;
        bookId = id;
        // Calling init again restarts the count and drops any time not yet recorded.
        since = System.currentTimeMillis();
    }

    /** Adds the time read since init or the last call to the book's reading time. */
    public static synchronized void recordReadingTime() {
        // Before any init, nothing is recorded.
        if (context != null && bookId != null) {
            long now = System.currentTimeMillis();
            GuideHelper.addReadingTime(context, bookId, now - since);
            // Moving since forward adds each span once: init at 0 s, then calls at 60 s and 90 s
            // add 60 s and 30 s.
            since = now;
        }
    }
}
