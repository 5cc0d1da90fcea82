/*
 * Tests HistoryManagementActivity against search history stored in shared preferences as a string
 * set under history_datas. Each entry is a search term and a timestamp joined by !!!@@@. The
 * screen shows only the terms, newest first. A deletion is confirmed through a dialog and then
 * removes the entry from both the tags and the stored set.
 */
package com.selnevio.recordereditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.selnevio.recordereditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class HistoryManagementActivityTest {

    @Test
    public void listsNewestFirstAndDeletesTheSelectedSearches() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("elnoren_userinfo_share_prefrence", Context.MODE_PRIVATE);
        // A HashSet has no order, so the expected order of physics then algebra can come only from
        // the timestamps after the separator, where the physics entry is the later one.
        prefs.edit().putStringSet("history_datas", new HashSet<>(Arrays.asList(
                "algebra!!!@@@2024-01-02 10:00:00", "physics!!!@@@2024-03-01 09:00:00"))).commit();

        HistoryManagementActivity activity = Robolectric.buildActivity(HistoryManagementActivity.class).setup().get();
        // The tags hold only the text before the separator.
        assertEquals(Arrays.asList("physics", "algebra"), activity.tagContainer.getTags());

        activity.tagContainer.getTagView(0).performClick();
        activity.findViewById(R.id.remove_btn).performClick();
        // The deletion is confirmed through the OK button of the latest dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.dialog_ok_btn).performClick();

        assertEquals(Arrays.asList("algebra"), activity.tagContainer.getTags());
        assertEquals(new HashSet<>(Arrays.asList("algebra!!!@@@2024-01-02 10:00:00")),
                prefs.getStringSet("history_datas", null));
        // No tag stays selected after a deletion, so the next click starts a fresh selection.
        assertTrue(activity.tagContainer.getSelectedTagViewPositions().isEmpty());

        // A second deletion on the same screen removes the search now at the first place.
        activity.tagContainer.getTagView(0).performClick();
        activity.findViewById(R.id.remove_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_ok_btn).performClick();
        // The call would throw if the key were gone, because the default is null; removing the
        // last entry must leave an empty set stored.
        assertTrue(prefs.getStringSet("history_datas", null).isEmpty());
    }
}
