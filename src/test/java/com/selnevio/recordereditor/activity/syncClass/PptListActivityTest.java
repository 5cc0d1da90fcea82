/*
 * Checks slide picking end to end: the served slide list fills the activity's items, a tap on the
 * second row and then on the OK button select that slide, and the result intent carries only it
 * under "selected_ppts".
 */
package com.selnevio.recordereditor.activity.syncClass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.activity.syncClass.entity.PptItem;

import lib.app.core.net.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PptListActivityTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void returnsTheChosenSlides() throws Exception {
        // The two stored entries differ only in pageno and operatetime, so the later operatetime
        // checked at the end shows which row came back.
        backend.answer("logserver/pptlist", "{\"statu\":true,\"data\":{\"infos\":["
                + "{\"pageno\":1,\"operatetime\":\"2024-05-06 09:00:00\"},{\"pageno\":2,\"operatetime\":\"2024-05-06 09:03:00\"}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PptListActivity.class).putExtra("syncCode", "C42");
        final PptListActivity activity = Robolectric.buildActivity(PptListActivity.class, intent).setup().get();
        // Idles the main looper between checks until both entries have loaded, so there are rows
        // before the list is laid out.
        Backend.waitFor(() -> activity.items.size() == 2);

        RecyclerView list = activity.recyclerView;
        // The list gets an exact 1000 by 2000 size and a layout by hand; without them no rows are
        // bound and findViewHolderForAdapterPosition(1) would give null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        // Position 1 is the second entry, the one at 09:03:00.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        activity.findViewById(R.id.top_menu_ok).performClick();

        List<PptItem> chosen = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("selected_ppts");
        assertEquals(1, chosen.size());
        assertEquals("2024-05-06 09:03:00", chosen.get(0).getOperatetime());
    }
}
