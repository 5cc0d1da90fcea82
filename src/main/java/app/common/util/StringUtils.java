package app.common.util;

/**
 * Null-safe string checks.
 */
public class StringUtils {
    /** Whether the text holds more than white space. */
    public static boolean hasText(CharSequence text) {
        return !isBlank(text);
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isBlank(CharSequence text) {
        // trim drops only characters up to U+0020, so a no-break space counts as text.
        return text == null || text.toString().trim().length() == 0;
    }

    public static boolean isSame(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** The value's text as a whole number; 0 when it is none. */
    public static int toInt(Object value) {
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
