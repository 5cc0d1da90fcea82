/*
 * Drives the account login screen under Robolectric against the Backend rule, whose answer call
 * registers a JSON body for an API path and whose standIn.posted records each request sent. Each
 * login test builds LoginActivity, fills accountInput and passwordInput and clicks loginButton.
 * When the request runs off the click, the test polls with Backend.waitFor before asserting.
 * Results are read from the recorded requests, from the "current_account" entry of the "account"
 * shared preferences, and from the AccountManager singleton. That singleton outlives each test, so
 * reset gives it the same setPending(true) call after every one.
 */
package com.elnoren.mobile.study.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.elnoren.study.account.AccountManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import lib.app.core.net.Backend;
import shared.app.account.callback.AccountOperation;
import study.account.LoginCallbackAdapter;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public Backend backend = new Backend();

    @After
    public void reset() {
        AccountManager.getInstance().setPending(true);
    }

    /**
     * Returns the stored account JSON, or null when none has been written or it has been removed.
     */
    private static String saved() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE)
                .getString("current_account", null);
    }

    @Test
    public void theLoginIntentOpensThisScreenAndALoginSavesTheAccount() throws Exception {
        // The intent is resolved through the package manager, so the manifest mapping it to
        // LoginActivity is checked as well as the screen itself.
        Intent login = AccountManager.getInstance().getLoginIntent();
        ResolveInfo screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(login, 0);
        assertEquals(LoginActivity.class.getName(), screen.activityInfo.name);
        backend.answer("api/login", "{\"result\":1,\"data\":{\"uid\":\"7\",\"puid\":\"70\",\"name\":\"Li\",\"sex\":1}}");

        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // The spaces test trimming: an encoded " li " carries its spaces, so the later check for
        // "uname=li" passes only if the name is trimmed before posting.
        activity.accountInput.setText(" li ");
        activity.passwordInput.setText("secret");
        activity.loginButton.performClick();
        // The login runs off the click, so the test polls until the screen starts finishing before
        // checking what was posted and saved.
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });

        assertTrue(backend.standIn.posted.get(0).contains("passport.example/api/login"));
        assertTrue(backend.standIn.posted.get(0).contains("uname=li"));
        assertTrue(saved().contains("\"uid\":\"7\""));
        // The "puid":"70" from the same answer is read back through the manager's current account.
        assertEquals("70", AccountManager.getInstance().getAccount().getPuid());
    }

    @Test
    public void anOperationWaitingOnTheLoginRunsAndTheScreenStillCloses() throws Exception {
        backend.answer("api/login", "{\"result\":1,\"data\":{\"uid\":\"7\"}}");
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        final boolean[] ran = {false};
        // The operation only flips ran[0]; a one-element array is used because the anonymous class
        // can capture only final locals.
        AccountManager.getInstance().runWithLogin(activity, new AccountOperation() {
            @Override
            public void operate() {
                ran[0] = true;
            }
        });
        activity.accountInput.setText("li");
        activity.passwordInput.setText("secret");
        activity.loginButton.performClick();
        // Polling on ran[0] proves the queued operation ran; by then the screen must also be
        // finishing.
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ran[0];
            }
        });
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedLoginShowsThePlatformsMessageAndSavesNothing() throws Exception {
        // A result of 0 marks the refusal, and its errorMsg is the text expected in the toast.
        backend.answer("api/login", "{\"result\":0,\"errorMsg\":\"Wrong password\"}");
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.accountInput.setText("li");
        activity.passwordInput.setText("bad");
        activity.loginButton.performClick();
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Wrong password".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
            }
        });
        // The screen stays open and no account entry is written.
        assertFalse(activity.isFinishing());
        assertNull(saved());
    }

    @Test
    public void anEmptyPasswordIsAskedForWithoutARequest() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.accountInput.setText("li");
        // No waiting is needed: the missing password is caught on the click itself, so the toast
        // is already shown and nothing has been posted.
        activity.loginButton.performClick();
        assertEquals("Please enter your password", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.standIn.posted.isEmpty());
    }

    @Test
    public void logoutForgetsTheAccountAndTellsTheListeners() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        final boolean[] loggedOut = {false};
        // The listener is tied to the activity and records only onLogout.
        AccountManager.getInstance().addLoginListener(activity, new LoginCallbackAdapter() {
            @Override
            public void onLogout() {
                loggedOut[0] = true;
            }
        });
        // commit writes synchronously, so the entry exists before the manager is asked about it.
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString("current_account", "{\"uid\":\"7\"}").commit();
        // setPending(true) comes between the write and the isLoggedIn check; the assertion after
        // it shows the manager then reports the written account as logged in.
        AccountManager.getInstance().setPending(true);
        assertTrue(AccountManager.getInstance().isLoggedIn());

        AccountManager.getInstance().logout();

        // Logout tells the listener, removes the preference entry and makes a login required
        // again.
        assertTrue(loggedOut[0]);
        assertNull(saved());
        assertTrue(AccountManager.getInstance().isLoginRequired());
    }
}
