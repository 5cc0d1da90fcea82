package app.main.core.wifi.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The times auto punch can be set to when the punch group has rules, every half hour: from 5:00
 * to 12:00 for the start of work and from 8:00 to 18:00 for its end; from 17:00 to 21:00 for
 * the start of off work and from 18:00 to 23:30 for its end. Each time has a text ("HH:mm") and
 * a value (minutes after midnight).
 */
public class PunchTimeOptions {
    /**
     * Both ends are included, so texts and values of one range line up one to one; 5:00 to 12:00
     * gives 15 entries.
     */
    private static List<String> texts(int fromMinute, int toMinute) {
        List<String> list = new ArrayList<>();
        for (int m = fromMinute; m <= toMinute; m += 30) {
            // Example: 330 minutes gives "05:30". Locale.US keeps the digits ASCII whatever the
            // device's locale.
            list.add(String.format(Locale.US, "%02d:%02d", m / 60, m % 60));
        }
        return list;
    }

    private static List<String> values(int fromMinute, int toMinute) {
        List<String> list = new ArrayList<>();
        for (int m = fromMinute; m <= toMinute; m += 30) {
            list.add(String.valueOf(m));
        }
        return list;
    }

    /**
     * The context is not used by any of these lists.
     */
    public static List<String> getWorkStartTexts(Context context) {
        return texts(5 * 60, 12 * 60);
    }

    public static List<String> getWorkStartValues(Context context) {
        return values(5 * 60, 12 * 60);
    }

    public static List<String> getWorkEndTexts(Context context) {
        return texts(8 * 60, 18 * 60);
    }

    public static List<String> getWorkEndValues(Context context) {
        return values(8 * 60, 18 * 60);
    }

    public static List<String> getOffWorkStartTexts(Context context) {
        return texts(17 * 60, 21 * 60);
    }

    public static List<String> getOffWorkStartValues(Context context) {
        return values(17 * 60, 21 * 60);
    }

    public static List<String> getOffWorkEndTexts(Context context) {
        return texts(18 * 60, 23 * 60 + 30);
    }

    public static List<String> getOffWorkEndValues(Context context) {
        return values(18 * 60, 23 * 60 + 30);
    }

    /** Where the value is in the list, 0 when it is not. */
    public static int indexOfValue(String value, List<String> values) {
        int index = values.indexOf(value);
        // So an unset "" from PunchPrefs selects the first time, for example 05:00 for the start
        // of work.
        return index < 0 ? 0 : index;
    }

    /** The text at the index, "" outside the list. */
    public static String getTextAt(int index, List<String> texts) {
        return index >= 0 && index < texts.size() ? texts.get(index) : "";
    }
}
