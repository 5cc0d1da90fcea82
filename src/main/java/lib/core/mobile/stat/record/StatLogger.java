/*
 * Counts visits in a private SharedPreferences file, one int per user, category and key, through a
 * single instance made on first use.
 */
package lib.core.mobile.stat.record;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * How often the user opened each resource (category and key), counted on the device.
 */
public class StatLogger {
    private static StatLogger instance;

    public SharedPreferences preferences;

    public static synchronized StatLogger getInstance(Context context) {
        if (instance == null) {
            instance = new StatLogger();
            // Uses the application context, so the shared instance holds no screen's context.
            instance.preferences = context.getApplicationContext().getSharedPreferences("stat_record", Context.MODE_PRIVATE);
        }
        return instance;
    }

    public void record(String uid, String cataid, String key) {
        String name = uid + "_" + cataid + "_" + key;
        // Example: uid "u1", cataid "c2", key "k" give the entry "u1_c2_k"; a missing entry reads
        // 0, so the first call stores 1, and apply() writes in the background.
        preferences.edit().putInt(name, preferences.getInt(name, 0) + 1).apply();
    }
}
