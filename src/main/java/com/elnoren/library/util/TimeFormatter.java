package com.elnoren.library.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as the screens show them.
 */
public class TimeFormatter {
    /** A moment in milliseconds as "yyyy-MM-dd HH:mm". */
    public static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /** "HH:mm" of a timestamp. */
    public static String getFormatTimeHM(long time) {
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(time));
    }

    /** "HH:mm" of a timestamp, "" for 0 (no time). */
    public static String formatTime(long time) {
        return time == 0 ? "" : getFormatTimeHM(time);
    }
}
