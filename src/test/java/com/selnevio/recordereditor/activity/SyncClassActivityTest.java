/*
 * Tests SyncClassActivity's tabs for userType 1, with one IMAGE item in sourceList. While syncing,
 * the statistic tab is hidden and the student interaction tab is shown. The scroll tab then offers
 * an add-to-note button that returns the toggled items under selectedItems, together with the sync
 * code. When not syncing, the scroll tab only shows a toast and the pager stays on page 0.
 */
package com.selnevio.recordereditor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.entity.VoiceNoteItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SyncClassActivityTest {

    /**
     * Builds the launch intent for both tests, which differ only in the isSyning flag; the item
     * list goes in as a parcelable list extra.
     */
    private Intent intent(boolean syncing) {
        ArrayList<VoiceNoteItem> sources = new ArrayList<>();
        VoiceNoteItem picture = new VoiceNoteItem();
        picture.setId("img1");
        picture.setFileType(VoiceNoteItem.Type.IMAGE);
        sources.add(picture);
        return new Intent(RuntimeEnvironment.getApplication(), SyncClassActivity.class)
                .putExtra("isSyning", syncing).putExtra("userType", 1).putExtra("syncCode", "C42")
                .putParcelableArrayListExtra("sourceList", sources);
    }

    @Test
    public void aStudentAddsItemsOfTheClassFlowToTheNote() {
        SyncClassActivity activity = Robolectric.buildActivity(SyncClassActivity.class, intent(true)).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.tab_statistic_btn).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tab_student_interact_btn).getVisibility());

        activity.findViewById(R.id.tab_scroll_btn).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_to_note_btn).getVisibility());
        // The selection is toggled in the third fragment directly, by index 0 in its list, rather
        // than through a row click.
        activity.thirdFragment.toggleSelection(0);
        activity.findViewById(R.id.add_to_note_btn).performClick();

        // The items come back as parcels, so the id is compared rather than the object itself.
        List<VoiceNoteItem> chosen = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("selectedItems");
        assertEquals("img1", chosen.get(0).getId());
        assertEquals("C42", shadowOf(activity).getResultIntent().getStringExtra("syncCode"));
    }

    @Test
    public void theClassTabsWaitForTheSync() {
        SyncClassActivity activity = Robolectric.buildActivity(SyncClassActivity.class, intent(false)).setup().get();
        activity.findViewById(R.id.tab_scroll_btn).performClick();
        assertEquals("Sync the note with a class first", ShadowToast.getTextOfLatestToast());
        // Page 0 confirms that the refused tab change did not move the pager.
        assertEquals(0, activity.viewPager.getCurrentItem());
    }
}
