/*
 * Builds the scan screen with a scanned uid and puid and checks where it leads. When the puid
 * differs from the signed-in p1, the screen finishes after the friend-add answer and starts a web
 * viewer on the scanned user's profile. When the puid is the user's own, it finishes during setup
 * and opens the signed-in user's profile, with no server answer set up.
 */
package com.elnoren.mobile.resource.ui;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.study.account.AccountManager;

import lib.app.core.net.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A scanned user's code: the app asks to follow the user, then shows the user's profile. */
@RunWith(RobolectricTestRunner.class)
public class AttentionByScanCodeActivityTest {
    @Rule
    public Backend backend = new Backend();

    @Before
    public void signIn() {
        // The signed-in account is u1 with puid p1, the values the scan is compared with.
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString("current_account", "{\"uid\":\"u1\",\"puid\":\"p1\"}").commit();
        AccountManager.getInstance().setPending(true);
    }

    @After
    public void signOut() {
        AccountManager.getInstance().setPending(true);
    }

    private AttentionByScanCodeActivity scan(String uid, String puid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttentionByScanCodeActivity.class)
                .putExtra("uid", uid).putExtra("puid", puid);
        return Robolectric.buildActivity(AttentionByScanCodeActivity.class, intent).setup().get();
    }

    private static String profileUrl(AttentionByScanCodeActivity screen) {
        // The profile opens in a web viewer whose parameters travel as a parcelable extra.
        WebViewerParams params = Shadows.shadowOf(screen).getNextStartedActivity().getParcelableExtra("webViewerParams");
        return params.getUrl();
    }

    @Test
    public void scanningAnotherUserFollowsThemAndOpensTheirProfile() throws Exception {
        backend.answer("apis/friend/add", "{\"result\":1}");
        AttentionByScanCodeActivity screen = scan("u2", "p2");
        // The friend request is answered asynchronously, so the test waits for the screen to
        // finish before reading the started activity.
        Backend.waitFor(screen::isFinishing);
        String url = profileUrl(screen);
        assertTrue(url, url.contains("u2"));
    }

    @Test
    public void scanningOneselfOpensTheOwnProfileAtOnce() {
        AttentionByScanCodeActivity screen = scan("u9", "p1");
        // Matching puid p1 makes the screen finish during setup.
        assertTrue(screen.isFinishing());
        String url = profileUrl(screen);
        // The url holds the signed-in uid u1 rather than the scanned u9, so the own profile is
        // chosen by puid.
        assertTrue(url, url.contains("u1"));
    }
}
