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
        // Uses the device's locale and time zone. A new formatter is made on each call, as
        // SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /** "HH:mm" of a timestamp. */
    public static String getFormatTimeHM(long time) {
        // Locale.US keeps the digits ASCII whatever the device's language.
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(time));
    }

    /** "HH:mm" of a timestamp, "" for 0 (no time). */
    public static String formatTime(long time) {
        return time == 0 ? "" : getFormatTimeHM(time);
    }

    /** Units of a duration label: TT shows them as "mm:ss" or "hh:mm:ss". */
    public enum Format {
        TT
    }

    /** How many time units a duration in milliseconds needs: 2 (mm:ss), 3 with hours. */
    public static int unitCount(long millis) {
        return millis >= 3600000L ? 3 : 2;
    }

    /** A duration in milliseconds with at least the number of units given, "05:07" or "1:00:05". */
    public static String format(long millis, Format format, int units) {
        // Negative durations count as 0. For example, 307000 ms is 307 s, "05:07", and 3605000 ms
        // is "1:00:05". With units 3, 307000 ms gives "0:05:07".
        long seconds = Math.max(0, millis) / 1000;
        if (units >= 3 || seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        // Here the duration is under an hour, so minutes stay below 60.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
