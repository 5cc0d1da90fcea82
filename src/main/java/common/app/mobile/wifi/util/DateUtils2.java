package common.app.mobile.wifi.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the attendance service and its screens write them.
 */
public class DateUtils2 {
    public static long now() {
        return System.currentTimeMillis();
    }

    public static String format(long time, String pattern) {
        // Locale.US keeps digits ASCII whatever the device language, as the service expects. A new
        // formatter per call is used because SimpleDateFormat is not safe to share between
        // threads.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    /** "yyyy-MM-dd". */
    public static String formatDate(long time) {
        return format(time, "yyyy-MM-dd");
    }

    /** "yyyy-MM-dd HH:mm:ss". */
    public static String formatDateTime(long time) {
        return format(time, "yyyy-MM-dd HH:mm:ss");
    }

    /** "yyyy-MM". */
    public static String formatMonth(long time) {
        return format(time, "yyyy-MM");
    }

    /** The month as a page shows it, e.g. "March 2024". */
    public static String formatDisplayDate(long time) {
        // This one uses the device locale on purpose, so month names appear in the user's
        // language.
        return new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(new Date(time));
    }

    /** "HH:mm". */
    public static String formatHourMinute(long time) {
        return format(time, "HH:mm");
    }

    /** {hour of day, minute} now. */
    public static int[] getCurrentHourAndMinute() {
        Calendar calendar = Calendar.getInstance();
        // Hour of day runs 0 to 23, in the device's time zone.
        return new int[]{calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)};
    }
}
