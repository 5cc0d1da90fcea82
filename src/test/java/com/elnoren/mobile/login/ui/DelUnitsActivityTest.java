/*
 * Tests the removed-units screen. It loads units from a canned answer, restores one through its
 * row's swipe menu and posts its recoverId. Restoring the last unit finishes the screen with
 * RESULT_OK and the restored units under "recoverdUnits". Each test starts with account uid 7 in
 * the "account" preferences, and the account's pending flag is set back to true after each test.
 */
package com.elnoren.mobile.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.mobile.login.personalInfo.UnitItem;
import com.elnoren.study.account.AccountManager;
import com.yanzhenjie.recyclerview.SwipeMenuView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import lib.app.core.net.Backend;

@RunWith(RobolectricTestRunner.class)
public class DelUnitsActivityTest {
    @Rule
    public Backend backend = new Backend();

    @Before
    public void signIn() {
        // commit, unlike apply, writes the account synchronously, before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString("current_account", "{\"uid\":\"7\"}").commit();
        AccountManager.getInstance().setPending(true);
    }

    @After
    public void reset() {
        AccountManager.getInstance().setPending(true);
    }

    /** The row's swipe menu (its "Restore" button is the first child). */
    private static SwipeMenuView menu(View view) {
        // A swipe view passed in directly is returned as is.
        if (view instanceof SwipeMenuView) {
            return (SwipeMenuView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SwipeMenuView found = menu(((ViewGroup) view).getChildAt(i));
                // An empty menu is passed over, so the search reaches the side that holds buttons.
                if (found != null && found.getChildCount() > 0) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void recoveringTheLastRemovedUnitClosesWithIt() throws Exception {
        backend.answer("api/unit/deleted", "{\"result\":1,\"data\":[{\"fid\":\"300\",\"name\":\"East School\",\"recoverId\":31}]}");
        backend.answer("api/unit/recover", "{\"result\":1}");
        final DelUnitsActivity activity = Robolectric.buildActivity(DelUnitsActivity.class).setup().get();
        // Waits until the server's one unit has loaded.
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.units.size() == 1;
            }
        });
        assertEquals("East School", activity.adapter.getItem(0).getName());

        // Exact 480x800 specs, followed by layout, make the RecyclerView create its first row's
        // view holder.
        activity.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        activity.recyclerView.layout(0, 0, 480, 800);
        View row = activity.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        // Taps the first menu button, which restores the unit.
        menu(row).getChildAt(0).performClick();
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // The restore request names recoverId=31 from the loaded unit.
        assertTrue(backend.standIn.posted.get(0).contains("recoverId=31"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<UnitItem> back = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("recoverdUnits");
        // The restored unit comes back with its fid "300".
        assertEquals("300", back.get(0).getFid());
    }
}
