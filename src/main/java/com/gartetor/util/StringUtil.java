package com.gartetor.util;

/**
 * Text checks.
 */
public class StringUtil {
    /** Whether the text is null or has no characters. */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** Whether the text is null or holds only white space. */
    public static boolean isBlank(String text) {
        // trim only removes characters up to U+0020, so a non-breaking space counts as content.
        return text == null || text.trim().length() == 0;
    }

    /** Whether both texts are null or equal. */
    public static boolean isEqual(String a, String b) {
        // Compares by content, not by reference.
        return a == null ? b == null : a.equals(b);
    }
}
