/*
 * Writes debug-level lines to Android's log, under the tag "Study" unless a tag is given.
 */
package lib.log;

import android.util.Log;

/**
 * The app's log lines.
 */
public class Logger {
    public static final String TAG = "Study";

    public static void log(String message) {
        // String.valueOf turns a null message into the text "null".
        Log.d(TAG, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void debug(String message) {
        log(message);
    }
}
