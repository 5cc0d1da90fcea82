/*
 * Tests GridSourceActivity, which shows the items of sourceList as a grid and broadcasts the
 * chosen one to a class. The DIVIDER entry is left out, so the picture is the single item.
 * Selecting it and pressing OK must post to logserver/broadcast with the sync code and the item
 * id, and must finish the activity.
 */
package com.selnevio.recordereditor.activity.syncClass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.entity.VoiceNoteItem;

import lib.app.core.net.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GridSourceActivityTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void broadcastsTheChosenPictureToTheClass() throws Exception {
        backend.answer("logserver/broadcast", "{\"statu\":true,\"data\":{}}");
        ArrayList<VoiceNoteItem> sources = new ArrayList<>();
        // A divider with no id is placed first, so the test can show that it is filtered out.
        VoiceNoteItem divider = new VoiceNoteItem();
        divider.setFileType(VoiceNoteItem.Type.DIVIDER);
        sources.add(divider);
        VoiceNoteItem picture = new VoiceNoteItem();
        picture.setId("img1");
        picture.setFileType(VoiceNoteItem.Type.IMAGE);
        picture.setFileName("board.png");
        sources.add(picture);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GridSourceActivity.class)
                .putExtra("syncCode", "C42").putParcelableArrayListExtra("sourceList", sources);
        final GridSourceActivity activity = Robolectric.buildActivity(GridSourceActivity.class, intent).setup().get();
        // Two sources give one item because the divider is not shown.
        assertEquals(1, activity.items.size());

        RecyclerView list = activity.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        // The grid is laid out first so that a view holder exists at position 0.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.findViewById(R.id.top_menu_ok).performClick();

        // Polls until the activity finishes; the posted requests are read only after that.
        Backend.waitFor(activity::isFinishing);
        // All posted requests are joined into one text, so the checks pass whichever request holds
        // the path, the code and the id.
        String posted = String.join("\n", backend.standIn.posted);
        assertTrue(posted, posted.contains("/logserver/broadcast") && posted.contains("C42") && posted.contains("img1"));
    }
}
