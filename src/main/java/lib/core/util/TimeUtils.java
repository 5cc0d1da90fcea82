package lib.core.util;

import android.text.TextUtils;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The note recorder's times: a clock text "HH:mm:ss" on the recording's timeline, in
 * milliseconds or seconds, and a server time (milliseconds since the epoch, as text) shown as
 * "yyyy-MM-dd HH:mm:ss".
 */
public class TimeUtils {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /** Milliseconds as a clock text, e.g. 3723000 gives "01:02:03". */
    public static String format(long millis) {
        // Negative millis become 0, so no minus sign appears; hours do not wrap, so 360000000
        // gives "100:00:00".
        long seconds = Math.max(0, millis / 1000);
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public static String formatTime(long millis) {
        return format(millis);
    }

    public static String formatMillis(long millis) {
        return format(millis);
    }

    /** A server time as "yyyy-MM-dd HH:mm:ss": epoch milliseconds as text, or the text as it is. */
    public static String format(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        try {
            // A new formatter on each call, as SimpleDateFormat is not thread safe; the time is
            // shown in the device's time zone.
            return new SimpleDateFormat(DATE_TIME, Locale.US).format(new Date(Long.parseLong(time.trim())));
        } catch (NumberFormatException e) {
            // A text that is not a number, such as one already formatted, is returned unchanged.
            return time;
        }
    }

    public static String formatDateTime(String time) {
        return format(time);
    }

    public static String formatTime(String time) {
        return format(time);
    }

    /** A clock text "HH:mm:ss" (or "mm:ss") in milliseconds; 0 for an empty or unreadable text. */
    public static long parseTime(String clock) {
        return toSeconds(clock) * 1000L;
    }

    public static long parseMillis(String clock) {
        return parseTime(clock);
    }

    public static long toMillis(String clock) {
        return parseTime(clock);
    }

    public static long toSeconds(String clock) {
        if (TextUtils.isEmpty(clock)) {
            return 0;
        }
        long seconds = 0;
        try {
            for (String part : clock.trim().split(":")) {
                // Each part shifts the earlier ones by 60, so "01:02:03" gives 3723 and "02:03"
                // gives 123; a lone number counts as seconds.
                seconds = seconds * 60 + Long.parseLong(part.trim());
            }
        } catch (NumberFormatException e) {
            // One unreadable part makes the whole text 0, not a partial sum.
            return 0;
        }
        return seconds;
    }
}
