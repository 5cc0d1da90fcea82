package com.elnoren.reader.util;

import android.content.Context;

/** The last font list read from the platform (its JSON array), kept for the next opening. */
public class FontUtil {
    /**
     * Preferences file and key that hold the cached list. Reading and saving must use the same
     * pair or the cache is never found.
     */
    public static final String PREF_NAME = "lib_reader_fonts";
    public static final String KEY_FONT_LIST = "font_list";

    public static String getFontListCache(Context context) {
        // Null until a list has been saved. The application context keeps this lookup from holding
        // on to an activity.
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_FONT_LIST, null);
    }

    public static void saveFontListCache(Context context, String json) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after already sees the new list.
        context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(KEY_FONT_LIST, json).apply();
    }
}
