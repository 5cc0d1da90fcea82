package common.app.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** A text made safe for a web address (UTF-8 percent-encoding). */
public class UrlUtils {

    public static String encode(String text) {
        if (text == null) {
            // Null gives an empty text rather than the word "null".
            return "";
        }
        try {
            // Spaces become "+", e.g. "a b&c" gives "a+b%26c".
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is required on every Java platform, so this fallback is not reached.
            return text;
        }
    }
}
