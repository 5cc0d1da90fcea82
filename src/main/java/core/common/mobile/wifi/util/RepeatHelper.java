package core.common.mobile.wifi.util;

import android.content.Context;

import com.elnoren.mobile.R;
import com.elnoren.mobile.wifi.bean.WeekBean;

import lib.common.util.StringUtils2;
import lib.core.module.wifi.util.WeekUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a reminder's repeat value: the working-day key, the every-day key, or day flags joined
 * by commas (Calendar's day of week, e.g. "2,4").
 */
public class RepeatHelper {
    /** What the repeat value reads as; an empty value is the working days, the default. */
    public static String getRepeatText(Context context, String repeat) {
        // Keys are compared ignoring case; an empty or null value reads as working days.
        if (StringUtils2.isEmpty(repeat) || repeat.equalsIgnoreCase(context.getString(R.string.working_day_text))) {
            return context.getString(R.string.every_working_day);
        }
        if (repeat.equalsIgnoreCase(context.getString(R.string.every_day_text))) {
            return context.getString(R.string.every_day);
        }
        StringBuilder builder = new StringBuilder();
        // Flags that aren't days are dropped, so a value with none of them reads as "".
        for (WeekBean bean : parseWeekDays(context, repeat)) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(bean.getName());
        }
        return builder.toString();
    }

    public static List<WeekBean> getWorkingDays(Context context) {
        // The working-day key is itself a comma list of flags, so it parses like any other value.
        return parseWeekDays(context, context.getString(R.string.working_day_text));
    }

    public static List<WeekBean> getEveryDays(Context context) {
        List<WeekBean> list = WeekUtils.loadWeeks(context);
        for (WeekBean bean : list) {
            // Every day is marked selected.
            bean.setSelect(1);
        }
        return list;
    }

    /** The days of comma-joined flags, checked; flags that are not days are skipped. */
    public static List<WeekBean> parseWeekDays(Context context, String repeat) {
        List<WeekBean> list = new ArrayList<>();
        if (StringUtils2.isEmpty(repeat)) {
            return list;
        }
        // A flag repeated in the value gives a repeated day.
        for (String part : repeat.split(",")) {
            try {
                int flag = Integer.parseInt(part.trim());
                String name = WeekUtils.nameOf(context, flag);
                // An empty name marks a flag with no day, and that flag is left out.
                if (!name.isEmpty()) {
                    WeekBean bean = new WeekBean(name, flag);
                    bean.setSelect(1);
                    list.add(bean);
                }
            } catch (NumberFormatException e) {
                // not a day flag
            }
        }
        return list;
    }
}
