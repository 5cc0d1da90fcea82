package com.elnoren.library.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as text.
 */
public class TimeFormatter {
    /** The time (milliseconds) as "yyyy-MM-dd HH:mm:ss" in the device's time zone. */
    public static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }
}
