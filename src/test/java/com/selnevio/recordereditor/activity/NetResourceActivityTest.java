/*
 * Tests NetResourceActivity, a picker over cloud-disk entries from netdisk/api/getDirAndFiles,
 * where an entry with isfile false is a folder. The first test selects the file row and submits.
 * It expects the extra named 1101 to hold that file as a note item, with its resid as id, type
 * IMAGE and its preview as fileUrl. The second test shows that a netdisk/api/sortedfiles answer
 * without data empties the list after the picture filter is pressed.
 */
package com.selnevio.recordereditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import com.selnevio.recordereditor.R;

import lib.app.core.net.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetResourceActivityTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void returnsTheChosenCloudFilesAsNoteItems() throws Exception {
        // The folder comes first and the png file second, so the file is at adapter position 1.
        backend.answer("netdisk/api/getDirAndFiles", "{\"result\":true,\"data\":["
                + "{\"name\":\"Lessons\",\"resid\":\"f1\",\"isfile\":false},"
                + "{\"name\":\"board.png\",\"suffix\":\"png\",\"resid\":\"r9\",\"preview\":\"https://files.example/r9\",\"isfile\":true,\"size\":2048}]}");
        final NetResourceActivity activity = Robolectric.buildActivity(NetResourceActivity.class).setup().get();
        // The listing arrives asynchronously; the test polls until both entries are in resources.
        Backend.waitFor(() -> activity.resources.size() == 2);
        assertTrue(activity.resources.get(0).isFolder());

        RecyclerView list = activity.listView.getRecyclerView();
        // Running the pending main-looper work first lets the adapter's update reach the
        // RecyclerView before it is laid out.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(2000, android.view.View.MeasureSpec.EXACTLY));
        // Without a measure and layout, the RecyclerView has no view holder for position 1 to
        // click.
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, activity.selectedResources.size());

        activity.findViewById(R.id.net_select_submit_btn).performClick();
        String json = shadowOf(activity).getResultIntent().getStringExtra("1101");
        assertTrue(json, json.contains("\"id\":\"r9\"") && json.contains("\"fileType\":\"IMAGE\"")
                && json.contains("\"fileUrl\":\"https://files.example/r9\""));
    }

    @Test
    public void aFileTypeWithNoFilesEmptiesTheList() throws Exception {
        backend.answer("netdisk/api/getDirAndFiles", "{\"result\":true,\"data\":[{\"name\":\"Lessons\",\"resid\":\"f1\",\"isfile\":false}]}");
        // This answer has result true but no data field, which is the empty case for a type
        // filter.
        backend.answer("netdisk/api/sortedfiles", "{\"result\":true}");
        final NetResourceActivity activity = Robolectric.buildActivity(NetResourceActivity.class).setup().get();
        Backend.waitFor(() -> activity.resources.size() == 1);

        activity.findViewById(R.id.net_select_pic_btn).performClick();
        // The list empties only once the sortedfiles answer is handled, so it is polled.
        Backend.waitFor(() -> activity.resources.isEmpty());
    }
}
