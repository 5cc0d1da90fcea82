/*
 * Checks that the router's login intent targets LoginActivity and that logoutWithMessage, with a
 * user signed in, shows its text as a toast and leaves the account manager requiring login.
 */
package d.g.s.p1.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elnoren.mobile.study.account.LoginActivity;
import com.elnoren.study.account.AccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountRouterTest {
    @After
    public void reset() {
        AccountManager.getInstance().setPending(true);
    }

    @Test
    public void leadsToTheLoginScreenAndLogsOutWithAMessage() {
        // Built on the application context; neither call below needs an activity.
        AccountRouter router = new AccountRouter(RuntimeEnvironment.getApplication());
        assertEquals(LoginActivity.class.getName(), router.getLoginIntent().getComponent().getClassName());

        // A signed-in user with uid 7 is stored and the manager marked pending, so that there is
        // an account to log out of.
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString("current_account", "{\"uid\":\"7\"}").commit();
        AccountManager.getInstance().setPending(true);
        assertTrue(router.logoutWithMessage("Signed in elsewhere", false));
        assertEquals("Signed in elsewhere", ShadowToast.getTextOfLatestToast());
        assertTrue(AccountManager.getInstance().isLoginRequired());
    }
}
