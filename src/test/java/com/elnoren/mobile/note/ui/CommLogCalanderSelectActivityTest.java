/*
 * Checks that the date-range screen makes its OK view clickable only after both the start and end
 * dates are picked. Clicking OK then opens ShareCommonLogListActivity with the chosen range and
 * the from extra passed through unchanged.
 */
package com.elnoren.mobile.note.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CommLogCalanderSelectActivityTest {

    /**
     * Confirms the most recently shown date picker with whatever date it currently holds, since
     * the test never sets one.
     */
    private static void pickAndClose() {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // onClick with BUTTON_POSITIVE takes the same path as the dialog's OK button, so its
        // date-set listener runs.
        dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        // Dismissing and idling lets posted work finish before the next dialog opens or the views
        // are checked.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bothDatesOpenTheSharedLogsBetweenThem() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommLogCalanderSelectActivity.class)
                .putExtra("from", "mine");
        CommLogCalanderSelectActivity activity = Robolectric.buildActivity(CommLogCalanderSelectActivity.class, intent)
                .setup().get();
        assertFalse(activity.okView.isClickable());

        activity.startLayout.performClick();
        pickAndClose();
        // One date alone keeps OK unclickable.
        assertFalse(activity.okView.isClickable());
        activity.endLayout.performClick();
        pickAndClose();
        assertTrue(activity.okView.isClickable());

        activity.okView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareCommonLogListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("mine", opened.getStringExtra("from"));
        // The extras must equal the activity's own startTime and endTime, whatever dates the
        // pickers held.
        assertEquals(activity.startTime, (Date) opened.getSerializableExtra("startTime"));
        assertEquals(activity.endTime, (Date) opened.getSerializableExtra("endTime"));
    }
}
