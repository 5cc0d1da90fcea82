/*
 * Picks a language on the settings screen and confirms it. It then checks that the choice is saved
 * for the app, applied to the resources configuration, and followed by a fresh start of the main
 * tab.
 */
package com.elnoren.mobile.main.branch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.elnoren.mobile.main.ui.MainTabActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import d.g.t.n.LanguageUtils;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SetLanguageActivityTest {
    private final Locale defaultLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(defaultLocale);
    }

    @Test
    public void savesThePickedLanguageAndRestartsTheMainTab() {
        Application app = RuntimeEnvironment.getApplication();
        SetLanguageActivity activity = Robolectric.buildActivity(SetLanguageActivity.class).setup().get();
        // No language picked yet: the system's English row is selected and confirm is off.
        assertFalse(activity.toolbar.getRightAction().isEnabled());

        // Adapter position 1 is the zh_TW row, as the assertions below show.
        activity.languageList.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(activity.toolbar.getRightAction().isEnabled());
        activity.toolbar.getRightAction().performClick();

        assertEquals(new Locale("zh", "TW"), LanguageUtils.getAppLocale(app));
        assertEquals(new Locale("zh", "TW"), app.getResources().getConfiguration().getLocales().get(0));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), started.getComponent().getClassName());
        // Exact equality means the start intent has no flags besides these two, which together
        // start the main tab in a cleared task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, started.getFlags());
    }
}
