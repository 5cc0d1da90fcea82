package d.g.t.w1;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store (preferences file "config"): strings, and values of any simple type.
 */
public class PreferenceUtils {
    public static final String PREF_NAME = "config";

    private static SharedPreferences prefs(Context context) {
        // Uses the application context, so no screen is held by the preferences.
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    /** The value kept under key, of the type of defaultValue (Boolean, Integer, Long, Float or String). */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences prefs = prefs(context);
        // Checked first, so a missing key returns defaultValue itself, even when it is null.
        if (!prefs.contains(key)) {
            return defaultValue;
        }
        // A value kept as a different type from defaultValue's makes the typed getter throw
        // ClassCastException.
        if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return prefs.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return prefs.getFloat(key, (Float) defaultValue);
        }
        // Any other default, or null, reads the key as a string; a non-string default is given as
        // its text.
        return prefs.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    /** Keeps the value under key, as its type (Boolean, Integer, Long, Float, else its text). */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other types are kept as their text, so get returns a String for them; a null value
            // removes the key.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // apply writes to disk in the background; the new value is readable at once.
        editor.apply();
    }
}
