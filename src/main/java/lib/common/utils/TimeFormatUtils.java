package lib.common.utils;

import lib.core.util.TimeUtils;

/** Times shown by the drawing board. */
public class TimeFormatUtils {

    /** Milliseconds as "HH:mm:ss". */
    public static String formatTime(long millis) {
        // The format is TimeUtils's. Changing it changes every time shown through here.
        return TimeUtils.format(millis);
    }
}
