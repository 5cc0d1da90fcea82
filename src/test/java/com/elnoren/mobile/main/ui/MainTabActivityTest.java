/*
 * Covers three things on the main tab. It starts on the home fragment, switches to the mine tab
 * when a new intent carries switchToMineTab, and two of the mine entries lead to known screens. No
 * account is written in this test, which is why the message settings entry leads to login.
 */
package com.elnoren.mobile.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.elnoren.mobile.R;
import com.elnoren.mobile.main.branch.EyesProtectActivity;
import com.elnoren.study.account.AccountManager;

import app.homepage.fragment.HomePageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {
    @Test
    public void homeFirstThenMineByExtraAndItsEntriesOpenTheSettings() {
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity activity = controller.get();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(MainTabActivity.TAG_HOME) instanceof HomePageFragment);

        // A logout elsewhere brings the running main tab back on its mine tab.
        controller.newIntent(new Intent(activity, MainTabActivity.class).putExtra("switchToMineTab", true));
        // currentTag has already changed when newIntent returns, with no looper idle before the
        // check.
        assertEquals(MainTabActivity.TAG_MINE, activity.currentTag);
        // Switching hides the home fragment rather than removing it, so it can still be found by
        // its tag.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(MainTabActivity.TAG_HOME).isHidden());

        ViewGroup entries = activity.findViewById(R.id.mine_entries);
        // Child 1 of mine_entries opens the eye-protection screen, and child 0 opens the message
        // settings.
        entries.getChildAt(1).performClick();
        assertEquals(EyesProtectActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Message settings are the account's: without one saved, login comes first.
        entries.getChildAt(0).performClick();
        assertEquals(AccountManager.ACTION_LOGIN, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
