/*
 * Checks two ways the certification screen finishes at once. The first is when an account is
 * already saved in preferences. The second is when it is started with a certification URL, which
 * it hands on to the web app viewer.
 */
package com.elnoren.study.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.account.StudyCertificationActivity;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SimpleCertificationActivityTest {
    /**
     * Runs after each test to put the shared AccountManager back to pending, since the first test
     * leaves an account saved in preferences.
     */
    @After
    public void reset() {
        AccountManager.getInstance().setPending(true);
    }

    @Test
    public void withASavedAccountTheAutomaticLoginSucceedsAndTheScreenCloses() {
        // A saved account with uid 7 is written under current_account before the screen starts;
        // StudyCertificationActivity is built but checked through the SimpleCertificationActivity
        // type.
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString("current_account", "{\"uid\":\"7\"}").commit();
        SimpleCertificationActivity activity = Robolectric.buildActivity(StudyCertificationActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCertificationUrlOpensItsPageAndTheScreenCloses() {
        Intent intent = new Intent().putExtra(SimpleCertificationActivity.CERTIFICATION_URL, "https://passport.example/cert");
        SimpleCertificationActivity activity = Robolectric.buildActivity(SimpleCertificationActivity.class, intent).setup().get();
        // The started intent is looked for on the application first and then on the activity,
        // since it may be recorded on either.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (page == null) {
            page = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(WebAppViewerActivity.class.getName(), page.getComponent().getClassName());
        // The viewer must get the same URL inside the webViewerParams parcelable.
        WebViewerParams params = page.getParcelableExtra("webViewerParams");
        assertEquals("https://passport.example/cert", params.getUrl());
        assertTrue(activity.isFinishing());
    }
}
