/*
 * Reads and writes single values in private SharedPreferences files picked by name. Every call
 * looks the file up again through prefs, and every write uses apply, which changes the in-memory
 * values at once and writes to disk in the background. The string forms without a name use
 * DEFAULT_PREF_NAME.
 */
package common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in named SharedPreferences files; the three-argument forms use the app's default file.
 */
public class PrefStore {
    public static final String DEFAULT_PREF_NAME = "app_prefs";

    private static SharedPreferences prefs(Context context, String name) {
        // MODE_PRIVATE keeps the file readable only by this app; the platform hands back the same
        // instance for the same name, so repeated lookups are cheap.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String name, String key, boolean defValue) {
        // Gives defValue when the key is absent; a key stored under another type throws
        // ClassCastException.
        return prefs(context, name).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String name, String key, boolean value) {
        prefs(context, name).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String name, String key, String defValue) {
        return prefs(context, name).getString(key, defValue);
    }

    public static void putString(Context context, String name, String key, String value) {
        prefs(context, name).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return getString(context, DEFAULT_PREF_NAME, key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        putString(context, DEFAULT_PREF_NAME, key, value);
    }

    public static long getLong(Context context, String name, String key, long defValue) {
        return prefs(context, name).getLong(key, defValue);
    }

    public static void putLong(Context context, String name, String key, long value) {
        prefs(context, name).edit().putLong(key, value).apply();
    }

    public static void remove(Context context, String name, String key) {
        // Removing an absent key changes nothing; because apply updates memory first, a read right
        // after already misses the key.
        prefs(context, name).edit().remove(key).apply();
    }
}
