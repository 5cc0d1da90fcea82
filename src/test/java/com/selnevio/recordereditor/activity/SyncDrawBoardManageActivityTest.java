/*
 * Checks SyncDrawBoardManageActivity, which lists the board pages passed under allList as maps
 * keyed by time. The test deletes the first page and then edits the new first page. That must
 * return RESULT_OK with the page as voiceMap and editPosition 0, so positions have to follow the
 * list as it is after the deletion.
 */
package com.selnevio.recordereditor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selnevio.recordereditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SyncDrawBoardManageActivityTest {

    @Test
    public void picksAPageForEditingAfterOneWasDeleted() {
        // An ArrayList of HashMap is Serializable, so the whole list can travel as one extra.
        ArrayList<HashMap<String, String>> pages = new ArrayList<>();
        for (String time : new String[]{"00:01:10", "00:05:00"}) {
            HashMap<String, String> page = new HashMap<>();
            page.put("time", time);
            pages.add(page);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SyncDrawBoardManageActivity.class)
                .putExtra("allList", pages).putExtra("noteId", "n1");
        SyncDrawBoardManageActivity activity = Robolectric.buildActivity(SyncDrawBoardManageActivity.class, intent).setup().get();
        RecyclerView list = activity.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);

        // Deleting position 0 removes the page at 00:01:10 and leaves the page at 00:05:00 as the
        // only entry.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sync_item_delete).performClick();
        assertEquals(1, activity.dataList.size());
        // Measuring and laying out again lets the RecyclerView rebind after the removal, so
        // position 0 now holds the remaining page.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sync_item_edit).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Map page = (Map) shadowOf(activity).getResultIntent().getSerializableExtra("voiceMap");
        assertEquals("00:05:00", page.get("time"));
        // The -1 default would show a missing extra; 0 is expected because the remaining page
        // moved up from position 1 to 0.
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("editPosition", -1));
    }
}
