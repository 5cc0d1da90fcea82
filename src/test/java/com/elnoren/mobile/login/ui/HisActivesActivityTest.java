/*
 * Robolectric tests of the profile screen for another user, opened with her() as the user extra
 * while account uid 7 is signed in. Whether that user is in ContactManager.friends decides the
 * rows. A friend gets eight rows whose counts come from the apis/user/flower reply; anyone else
 * gets two. The friends list and the account manager are shared statics, so @Before writes the
 * account and @After clears the list, which keeps one test's friend out of the other.
 */
package com.elnoren.mobile.login.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.elnoren.mobile.contacts.data.ContactManager;
import com.elnoren.mobile.group.UserProfile;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.mobile.resource.ui.UserSubjectsFragment;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.ContactPersonInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.Callable;

import lib.app.core.net.Backend;

@RunWith(RobolectricTestRunner.class)
public class HisActivesActivityTest {
    @Rule
    public Backend backend = new Backend();

    @Before
    public void signIn() {
        // commit rather than apply, so the account is on disk before the activity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString("current_account", "{\"uid\":\"7\",\"puid\":\"70\"}").commit();
        AccountManager.getInstance().setPending(true);
    }

    @After
    public void reset() {
        AccountManager.getInstance().setPending(true);
        ContactManager.friends.clear();
    }

    private static UserProfile her() {
        UserProfile user = new UserProfile();
        user.uid = "42";
        user.puid = "420";
        user.name = "Wang";
        user.sex = 0;
        return user;
    }

    @Test
    public void aFriendSeesAllRowsWithTheirCounts() throws Exception {
        ContactPersonInfo friend = new ContactPersonInfo();
        friend.setUid("42");
        // uid 42 matches her().uid, which makes her a friend for this test only.
        ContactManager.friends.add(friend);
        // Each count checked below traces back to this reply: mySpecialCount 3 shows on row 0,
        // noteCount 5 on row 2 and readDuration 125 on row 7.
        backend.answer("apis/user/flower", "{\"result\":1,\"data\":{\"mySpecialCount\":3,\"noteCount\":5,\"readDuration\":125}}");
        final HisActivesActivity activity = Robolectric.buildActivity(HisActivesActivity.class,
                new Intent().putExtra("user", her())).setup().get();
        // The counts arrive after setup, so the test waits for row 0 to read 3 before it checks
        // any other row.
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "3".equals(row(activity, 0).get("count"));
            }
        });
        assertEquals(8, activity.items.size());
        assertEquals("Her subjects", row(activity, 0).get("name"));
        assertEquals("5", row(activity, 2).get("count"));
        // 125 reads as 2 h 5 min, since 125 = 2 × 60 + 5.
        assertEquals("2 h 5 min", row(activity, 7).get("count"));
    }

    @Test
    public void someoneElseSeesSubjectsAndGroupsAndTheSubjectsOpen() {
        HisActivesActivity activity = Robolectric.buildActivity(HisActivesActivity.class,
                new Intent().putExtra("user", her())).setup().get();
        // Without a friend entry only the subjects and groups rows exist, and they are there as
        // soon as setup returns.
        assertEquals(2, activity.items.size());
        shadowOf(Looper.getMainLooper()).idle();

        android.widget.ListView list = activity.findViewById(com.elnoren.mobile.R.id.lvItem);
        // Position 0 is the subjects row. The page it opens gets her puid 420 as userPuid, not her
        // uid 42.
        list.performItemClick(null, 0, 0);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContainerFragmentActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(UserSubjectsFragment.class.getName(), page.getStringExtra("class"));
        assertEquals("420", page.getBundleExtra("data").getString("userPuid"));
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, Object> row(HisActivesActivity activity, int position) {
        return activity.items.get(position);
    }
}
