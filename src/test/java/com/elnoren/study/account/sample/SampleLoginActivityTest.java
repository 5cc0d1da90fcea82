/*
 * Checks the sample login screen. A password of only spaces is rejected on the field and nothing
 * is posted. A real password posts to the stubbed login API, and the screen finishes with the
 * returned uid as the current account.
 */
package com.elnoren.study.account.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elnoren.study.account.AccountManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import lib.app.core.net.Backend;

@RunWith(RobolectricTestRunner.class)
public class SampleLoginActivityTest {
    @Rule
    public Backend backend = new Backend();

    @After
    public void reset() {
        AccountManager.getInstance().setPending(true);
    }

    @Test
    public void aBlankPasswordIsMarkedAndAGoodOneLogsIn() throws Exception {
        // The stubbed reply carries uid 5, which the last assert expects AccountManager to hold.
        backend.answer("api/login", "{\"result\":1,\"data\":{\"uid\":\"5\",\"puid\":\"50\"}}");
        final SampleLoginActivity activity = Robolectric.buildActivity(SampleLoginActivity.class).setup().get();
        activity.accountInput.setText("li");
        // Two spaces must count as blank: the field gets the error text and standIn has posted
        // nothing.
        activity.passwordInput.setText("  ");
        activity.signInButton.performClick();
        assertEquals("密码不能为空", activity.passwordInput.getError().toString());
        assertTrue(backend.standIn.posted.isEmpty());

        activity.passwordInput.setText("secret");
        activity.signInButton.performClick();
        // Finishing comes after the reply is handled, so the test waits on it before reading the
        // account.
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals("5", AccountManager.getInstance().getAccount().getUid());
    }
}
