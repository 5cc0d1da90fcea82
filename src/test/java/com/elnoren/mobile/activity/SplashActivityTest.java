/*
 * Checks the splash screen on a launch where the privacy policy has not been accepted. Nothing
 * starts until the dialog is accepted. After that the screen opens the main tab with the login
 * screen on top, stores the consent, and finishes. Started intents are read from the application's
 * shadow, and the main looper's clock moves three seconds before each check.
 */
package com.elnoren.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.study.account.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Test
    public void consentThenMainTabWithLoginOnTop() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Nothing starts before the privacy policy is accepted.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The dialog is looked up by its fragment tag, and the cast expects that tag to hold the
        // policy dialog.
        app.startup.PrivacyPolicyDialog dialog = (app.startup.PrivacyPolicyDialog)
                splash.getSupportFragmentManager().findFragmentByTag("privacy_policy");
        dialog.acceptButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // Newest first: the login screen on top of the main tab, as no account is saved.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AccountManager.ACTION_LOGIN, login.getAction());
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
        // The consent is read back through the preferences helper, with the splash screen as its
        // context.
        assertTrue(app.startup.PrivacyPolicyPrefs.isAccepted(splash));
        assertTrue(splash.isFinishing());
    }
}
