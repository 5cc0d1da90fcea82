/*
 * Reads the user's chosen bar colour from private preferences. The preferences are fetched again
 * on each call, through the context that ActivityLifecycleManager gives. isCustomTheme tells
 * whether any colour was saved, and getThemeColor falls back to 0 when none was.
 */
package lib.app.base.ui;

import android.content.Context;
import android.content.SharedPreferences;

import lib.base.common.app.ActivityLifecycleManager;

/**
 * The colour the user picked for the app's bars, if any (preferences "theme", key "theme_color").
 */
public class ThemeManager {
    public static final String PREF_NAME = "theme";
    public static final String KEY_THEME_COLOR = "theme_color";
    private static final ThemeManager INSTANCE = new ThemeManager();

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return ActivityLifecycleManager.getInstance().getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean isCustomTheme() {
        return prefs().contains(KEY_THEME_COLOR);
    }

    public int getThemeColor() {
        return prefs().getInt(KEY_THEME_COLOR, 0);
    }
}
