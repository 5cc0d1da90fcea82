package app.mobile.study.rk;

import java.util.Locale;

/** A position in milliseconds as m:ss, or h:mm:ss from an hour on. */
public class TimeFormatter2 {
    public static String format(long millis) {
        // Negative times show as 0:00 and parts of a second are dropped, so 3725999 gives 1:02:05.
        long seconds = Math.max(0, millis / 1000);
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
