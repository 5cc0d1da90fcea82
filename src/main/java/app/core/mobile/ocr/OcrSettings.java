package app.core.mobile.ocr;

import android.content.Context;

import common.util.PrefStore;

/**
 * The text recognition settings the person chose, kept in preferences: whether a photo taken at
 * a slant is straightened before its text is read (off until turned on).
 */
public class OcrSettings {
    /**
     * The preference file and key; renaming either loses the choice already stored.
     */
    public static final String PREF_NAME = "ocr_settings";
    public static final String KEY_WARP = "warp";

    /**
     * False until setWarpEnabled stores a value, so a slanted photo is read as taken.
     */
    public static boolean isWarpEnabled(Context context) {
        return PrefStore.getBoolean(context, PREF_NAME, KEY_WARP, false);
    }

    public static void setWarpEnabled(Context context, boolean enabled) {
        PrefStore.putBoolean(context, PREF_NAME, KEY_WARP, enabled);
    }
}
