/*
 * Brightness is read from shared preferences once, when the object is constructed, defaulting to
 * -1 for the system's level. After that the field is the live value; setBrightness updates it and
 * writes it back.
 */
package core.base.reader.page.model;

import android.content.Context;

/** The page reader's screen brightness (0 to 255, -1 the system's), kept for the next reading. */
public class DisplaySettings {
    public static final String PREF_NAME = "lib_reader_pdz";
    public static final String KEY_BRIGHTNESS = "brightness";

    public final Context context;
    public int brightness;

    public DisplaySettings(Context context) {
        // Holding the application context keeps no activity alive.
        this.context = context.getApplicationContext();
        brightness = this.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt(KEY_BRIGHTNESS, -1);
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
        save();
    }

    public void save() {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_BRIGHTNESS, brightness).apply();
    }
}
