/*
 * Robolectric tests of UnitListActivity, which is built from an intent whose "unitList" extra
 * carries the units to show. Before each test a current account is written to the "account"
 * preferences and the AccountManager singleton is set pending. The Backend rule is given the JSON
 * to answer for each API path a test names, and it keeps what was posted. The tests cover deleting
 * a unit once a dialog is confirmed, emptying the list when a push message reloads it with no
 * units, and opening the removed-units page, whose result adds recovered units back.
 */
package com.elnoren.mobile.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.elnoren.mobile.login.personalInfo.UnitItem;
import com.elnoren.study.account.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import lib.app.core.net.Backend;

@RunWith(RobolectricTestRunner.class)
public class UnitListActivityTest {
    @Rule
    public Backend backend = new Backend();

    @Before
    public void signIn() {
        // commit() writes synchronously, so the account (uid 7, puid 70) is in preferences before
        // any activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString("current_account", "{\"uid\":\"7\",\"puid\":\"70\"}").commit();
        AccountManager.getInstance().setPending(true);
    }

    @After
    public void reset() {
        // The AccountManager singleton outlives a single test, so its pending flag is set back to
        // what signIn gave it.
        AccountManager.getInstance().setPending(true);
    }

    /**
     * Only fid and name are set; every other UnitItem field keeps its default.
     */
    private static UnitItem unit(String fid, String name) {
        UnitItem unit = new UnitItem();
        unit.fid = fid;
        unit.name = name;
        return unit;
    }

    @Test
    public void removesAConfirmedUnitAndReportsTheChange() throws Exception {
        // The delete endpoint answers result 1, which the test expects the activity to treat as a
        // successful removal.
        backend.answer("api/unit/delete", "{\"result\":1}");
        ArrayList<UnitItem> units = new ArrayList<>();
        units.add(unit("100", "North School"));
        units.add(unit("200", "South School"));
        Intent intent = new Intent().putParcelableArrayListExtra("unitList", units);
        final UnitListActivity activity = Robolectric.buildActivity(UnitListActivity.class, intent).setup().get();
        assertEquals(2, activity.adapter.getItemCount());

        // Clicking a unit through the adapter's listener only opens a confirmation dialog; the
        // request goes out when its positive button is clicked.
        activity.adapter.listener.onItemClick(activity.units.get(0));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete answer arrives asynchronously, so the test waits for the list to drop from 2
        // units to 1 instead of asserting at once.
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.units.size() == 1;
            }
        });
        assertEquals("South School", activity.units.get(0).getName());
        // The first posted request must carry fid=100, the unit that was clicked, and not the one
        // that stays.
        assertTrue(backend.standIn.posted.get(0).contains("fid=100"));

        // After a successful delete, finishing sets RESULT_OK with isRefresh true, so the caller
        // can tell that its units changed.
        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isRefresh", false));
    }

    @Test
    public void aReloadWithNoUnitsEmptiesTheShownList() throws Exception {
        // The list endpoint answers result 1 with a data object that holds no units.
        backend.answer("api/unit/list", "{\"result\":1,\"data\":{}}");
        ArrayList<UnitItem> units = new ArrayList<>();
        units.add(unit("100", "North School"));
        final UnitListActivity activity = Robolectric.buildActivity(UnitListActivity.class,
                new Intent().putParcelableArrayListExtra("unitList", units)).setup().get();
        assertEquals(1, activity.unitRecyclerView.getChildCount());

        Bundle message = new Bundle();
        // A message with code 14720 whose value has typeflag CX_BINDUNIT is what makes the
        // activity reload its units from the list endpoint.
        message.putString("value", "{\"typeflag\":\"CX_BINDUNIT\"}");
        activity.onReceiveMessage(14720, message);
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.units.isEmpty();
            }
        });
        // Emptying units does not remove the rows by itself; idling the main looper runs the
        // pending layout, so the child count drops from 1 to 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.unitRecyclerView.getChildCount());
    }

    @Test
    public void theRemovedUnitsPageIsOpenedFromTheToolbarAndItsRecoveredUnitsComeBack() {
        ArrayList<UnitItem> units = new ArrayList<>();
        units.add(unit("100", "North School"));
        UnitListActivity activity = Robolectric.buildActivity(UnitListActivity.class,
                new Intent().putParcelableArrayListExtra("unitList", units)).setup().get();
        // The toolbar's right action starts DelUnitsActivity for a result rather than a plain
        // start.
        View removed = activity.toolbar.getRightAction();
        removed.performClick();
        Intent page = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DelUnitsActivity.class.getName(), page.getComponent().getClassName());

        ArrayList<UnitItem> recovered = new ArrayList<>();
        recovered.add(unit("300", "East School"));
        // A RESULT_OK with one unit under "recoverdUnits" is appended to the one already shown,
        // which gives 2, and it sets unitRecovered.
        shadowOf(activity).receiveResult(page, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("recoverdUnits", recovered));
        assertEquals(2, activity.adapter.getItemCount());
        assertTrue(activity.unitRecovered);
    }
}
