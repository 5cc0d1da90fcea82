package core.app.mobile.oa.schedule;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Times of schedule items: shown in the device's date and time format, and read out of a title
 * that says when ("今天下午开会" today in the afternoon, "明天9点" tomorrow at 9).
 */
public class ScheduleTimeUtil {
    /**
     * The hour is one or two digits before 点, 時 or 时; 半 after it adds 30 minutes.
     */
    private static final Pattern HOUR = Pattern.compile("(\\d{1,2})[点時时](半)?");

    public static String formatTime(Context context, long time) {
        return DateFormat.getDateFormat(context).format(time) + " " + DateFormat.getTimeFormat(context).format(time);
    }

    /**
     * The moment a title speaks of: the day (今天 today, 明天 tomorrow, 后天 the day after, else
     * today) and the time (上午 9:00, 中午 12:00, 下午 15:00, 晚上 20:00, or "N点", "N点半"; 下午 and
     * 晚上 move hours under 12 to the afternoon). Throws when the title says neither.
     */
    public static long parseTime(String title) throws Exception {
        // Checked in this order, so the first word found wins.
        int dayOffset = -1;
        if (title.contains("后天")) {
            dayOffset = 2;
        } else if (title.contains("明天")) {
            dayOffset = 1;
        } else if (title.contains("今天")) {
            dayOffset = 0;
        }
        int hour = -1;
        int minute = 0;
        boolean afternoon = false;
        if (title.contains("上午")) {
            hour = 9;
        } else if (title.contains("中午")) {
            hour = 12;
        } else if (title.contains("下午")) {
            hour = 15;
            afternoon = true;
        } else if (title.contains("晚上")) {
            hour = 20;
            afternoon = true;
        }
        // An "N点" hour beats the word's hour, e.g. "明天下午3点半" gives tomorrow at 15:30.
        Matcher matcher = HOUR.matcher(title);
        if (matcher.find()) {
            hour = Integer.parseInt(matcher.group(1));
            minute = matcher.group(2) != null ? 30 : 0;
            // Hours of 12 and more stay as written.
            if (afternoon && hour < 12) {
                hour += 12;
            }
        }
        if (dayOffset < 0 && hour < 0) {
            throw new Exception("no time in the title");
        }
        // Only a day, or an hour past 23, gives 9:00, e.g. "明天" is tomorrow at 9:00.
        if (hour < 0 || hour > 23) {
            hour = 9;
        }
        Calendar calendar = Calendar.getInstance();
        // With no day word it is today, even when that time has passed.
        calendar.add(Calendar.DAY_OF_YEAR, Math.max(dayOffset, 0));
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
