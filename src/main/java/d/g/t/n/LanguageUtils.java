package d.g.t.n;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import lib.common.util.StringUtils2;

import java.util.Locale;

/**
 * The app's own language, which the user picks in the settings and which otherwise follows the
 * system: kept in the "app_language" preferences as a language code and a country/area code.
 */
public class LanguageUtils {
    public static final String PREF_NAME = "app_language";
    public static final String KEY_LANGUAGE = "language";
    public static final String KEY_AREA = "area";

    public static void saveLanguage(Context context, String language, String area) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_LANGUAGE, language)
                .putString(KEY_AREA, area)
                .apply();
    }

    /** The picked language, or a locale with an empty language when none was picked. */
    public static Locale getAppLocale(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Empty strings when nothing was saved. An empty language means follow the system.
        return new Locale(prefs.getString(KEY_LANGUAGE, ""), prefs.getString(KEY_AREA, ""));
    }

    /** The system's language, whatever the app has set for itself. */
    public static Locale getDefaultLocale() {
        Configuration system = Resources.getSystem().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N on, the system keeps a list of locales and the first one is used.
            return system.getLocales().get(0);
        }
        return system.locale;
    }

    /** Puts the picked language, or the system's when none was picked, into the context's resources. */
    public static void applyLanguage(Context context) {
        Locale locale = getAppLocale(context);
        if (StringUtils2.isEmpty(locale.getLanguage())) {
            locale = getDefaultLocale();
        }
        // This also changes the JVM default, which other locale-dependent formatting in the
        // process uses.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // Built from a copy of the current configuration, so only the locale changes.
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /** Whether the app shows Chinese: the picked language, or the system's when none was picked. */
    public static boolean isChinese(Context context) {
        Locale locale = getAppLocale(context);
        if (StringUtils2.isEmpty(locale.getLanguage())) {
            locale = getDefaultLocale();
        }
        // Any "zh" locale counts, whatever its country or area.
        return "zh".equals(locale.getLanguage());
    }
}
