package com.gartetor.util;

/**
 * Text checks.
 */
public class StringUtil {
    /** Whether the text is null or has no characters. */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
