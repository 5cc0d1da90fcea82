package com.elnoren.library.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times shown to the user: a moment in milliseconds as "yyyy-MM-dd HH:mm".
 */
public class TimeFormatter {
    public static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }
}
