/*
 * Checks that SubjectResourceActivity lists the documents in the newnote/search2 answer, nested
 * under data, gsd_baidutiku and documentcontent. Picking one and submitting must return it in the
 * extra named 1101, with its documentId as resId and type DOCUMENT.
 */
package com.selnevio.recordereditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.selnevio.recordereditor.R;

import lib.app.core.net.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubjectResourceActivityTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void returnsThePickedDocumentsAsNoteItems() throws Exception {
        backend.answer("newnote/search2", "{\"statu\":true,\"data\":{\"gsd_baidutiku\":{\"documentcontent\":["
                + "{\"documentId\":\"d1\",\"basic_title\":\"Fractions\",\"basic_keyword\":\"maths\",\"basic_contributor\":\"Ann\",\"basic_category_no\":\"3\"}]}}}");
        final SubjectResourceActivity activity = Robolectric.buildActivity(SubjectResourceActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.subject_res_listview_all);
        // The adapter is set only once the answer arrives, so a null adapter means the list is
        // still loading.
        Backend.waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());

        // performItemClick with a null view and position 0 goes straight to the list's item click
        // listener, so no rows need to be laid out.
        list.performItemClick(null, 0, 0);
        activity.findViewById(R.id.subject_select_submit_btn).performClick();
        String json = shadowOf(activity).getResultIntent().getStringExtra("1101");
        assertTrue(json, json.contains("\"resId\":\"d1\"") && json.contains("\"fileType\":\"DOCUMENT\""));
    }
}
