package app.study.mobile.config;

import android.content.Context;

import d.g.t.w1.PreferenceUtils;

/**
 * The app's settings, read from the same store the screens write them to.
 */
public class ConfigUtils {
    /**
     * Reads through PreferenceUtils, so values the screens wrote under the same key are seen here.
     */
    public static String getString(Context context, String key, String defaultValue) {
        return PreferenceUtils.getString(context, key, defaultValue);
    }
}
