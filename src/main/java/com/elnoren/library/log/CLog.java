/*
 * Static helpers that write a message to the Android log. Each one passes the message through
 * String.valueOf, so a null message is logged as the text "null".
 */
package com.elnoren.library.log;

import android.util.Log;

/**
 * The app's debug log, written to the platform log.
 */
public class CLog {
    public static final String TAG = "CLog";

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    /**
     * Logs at info level; the other methods log at debug level.
     */
    public static void print(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
