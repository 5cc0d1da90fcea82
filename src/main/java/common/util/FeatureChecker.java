package common.util;

import lib.common.util.StringUtils2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks on texts before they are used.
 */
public class FeatureChecker {
    public static boolean isEmpty(CharSequence text) {
        return StringUtils2.isEmpty(text);
    }

    /** Whether the text is a JSON object. */
    public static boolean isValid(String json) {
        // Blank text is rejected without being parsed.
        if (StringUtils2.isBlank(json)) {
            return false;
        }
        try {
            // Only an object passes; a JSON array or a bare value throws here and counts as
            // invalid.
            new JSONObject(json);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /** Whether a page's call is to be ignored: it is not a JSON object. */
    public static boolean isBlocked(String json) {
        return !isValid(json);
    }
}
