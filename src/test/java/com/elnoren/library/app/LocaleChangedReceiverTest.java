/*
 * Robolectric test that a saved language choice comes back after the system locale changes. It
 * saves zh/CN, switches the configuration to France, broadcasts ACTION_LOCALE_CHANGED and runs the
 * main looper. The configuration's first locale must then be China again. The JVM default locale
 * is restored after each test.
 */
package com.elnoren.library.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import d.g.t.n.LanguageUtils;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LocaleChangedReceiverTest {
    /**
     * Captured when the test instance is made, so restoreLocale can put it back if the app changes
     * the default.
     */
    private final Locale defaultLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(defaultLocale);
    }

    @Test
    public void putsThePickedLanguageBackAfterASystemChange() {
        Application app = RuntimeEnvironment.getApplication();
        LanguageUtils.saveLanguage(app, "zh", "CN");
        Configuration config = new Configuration(app.getResources().getConfiguration());
        config.setLocale(Locale.FRANCE);
        // Stands in for the system's change of language that the broadcast announces.
        app.getResources().updateConfiguration(config, app.getResources().getDisplayMetrics());

        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        // Broadcasts are delivered on the main looper, so it is idled before the configuration is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Locale.CHINA, app.getResources().getConfiguration().getLocales().get(0));
    }
}
