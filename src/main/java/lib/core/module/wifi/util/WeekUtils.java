package lib.core.module.wifi.util;

import android.content.Context;

import com.elnoren.mobile.R;
import com.elnoren.mobile.wifi.bean.WeekBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The days of the week a reminder can repeat on, Monday first, each with Calendar's day flag.
 */
public class WeekUtils {
    /**
     * The order matches the names in wifi_week_days, Monday first. A flag is Calendar's day
     * number, not an index into this array.
     */
    public static final int[] FLAGS = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
            Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};

    /** Every day, none checked. */
    public static List<WeekBean> loadWeeks(Context context) {
        String[] names = context.getResources().getStringArray(R.array.wifi_week_days);
        List<WeekBean> list = new ArrayList<>();
        // The names array needs at least seven entries.
        for (int i = 0; i < FLAGS.length; i++) {
            list.add(new WeekBean(names[i], FLAGS[i]));
        }
        return list;
    }

    /** The name of a day flag, "" for none. */
    public static String nameOf(Context context, int flag) {
        // The whole week is rebuilt on every call; a flag matching no day gives "".
        for (WeekBean bean : loadWeeks(context)) {
            if (bean.getWeekFlag() == flag) {
                return bean.getName();
            }
        }
        return "";
    }
}
