/*
 * Tests CommentActivityBa, which returns what the user picked as a JSON array of VoiceNoteItem
 * under the extra named 1103. The first test feeds one quick phrase through the
 * newnote/selectquickphrase answer and waits for it to appear as a tag. It then selects the tag,
 * types text and submits, and expects two items in that order. The second test opens the screen
 * for a synced class with code C42 and presses the comment_yw_btn mark. It expects a DOUBT item
 * back and a realtimediscuss request carrying doubt=1 and the sync code.
 */
package com.selnevio.recordereditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.entity.VoiceNoteItem;

import lib.app.core.net.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityBaTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void collectsTheChosenPhrasesAndTheTypedText() throws Exception {
        backend.answer("newnote/selectquickphrase", "{\"statu\":true,\"data\":[{\"phraseid\":\"p1\",\"content\":\"Well done\"}]}");
        final CommentActivityBa activity = Robolectric.buildActivity(CommentActivityBa.class).setup().get();
        // The phrase list arrives asynchronously, so the test polls until the single tag exists;
        // clicking earlier would find no tag view at index 0.
        Backend.waitFor(() -> activity.tagContainer.getTags().size() == 1);

        activity.tagContainer.getTagView(0).performClick();
        ((EditText) activity.findViewById(R.id.add_comment_et)).setText("See page 3");
        activity.findViewById(R.id.top_submit_btn).performClick();

        // fastjson parses the extra back into entities, so the checks also cover the field names
        // the activity writes.
        List<VoiceNoteItem> items = JSON.parseArray(shadowOf(activity).getResultIntent().getStringExtra("1103"), VoiceNoteItem.class);
        assertEquals(2, items.size());
        assertEquals("Well done", items.get(0).getFileContent());
        assertEquals("See page 3", items.get(1).getFileContent());
        // The typed entry is expected to carry type PHRASE as well; the first item's type is not
        // checked, only its text.
        assertEquals(VoiceNoteItem.Type.PHRASE, items.get(1).getFileType());
    }

    @Test
    public void aQuickMarkInASyncedClassIsAlsoSentToTheClass() throws Exception {
        backend.answer("logserver/realtimediscuss", "{\"statu\":true}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivityBa.class)
                .putExtra("isSyncClass", true).putExtra("syncCode", "C42");
        final CommentActivityBa activity = Robolectric.buildActivity(CommentActivityBa.class, intent).setup().get();
        activity.findViewById(R.id.comment_yw_btn).performClick();

        // The result is read right after the click, so it is set before the class request is known
        // to have gone out.
        List<VoiceNoteItem> items = JSON.parseArray(shadowOf(activity).getResultIntent().getStringExtra("1103"), VoiceNoteItem.class);
        assertEquals(VoiceNoteItem.Type.DOUBT, items.get(0).getFileType());
        // Polls the requests recorded by the backend rule until one has been posted.
        Backend.waitFor(() -> !backend.standIn.posted.isEmpty());
        String posted = backend.standIn.posted.get(0);
        // The posted text is the failure message, so a mismatch shows the whole request.
        assertTrue(posted, posted.contains("realtimediscuss") && posted.contains("doubt=1") && posted.contains("synccode=C42"));
    }
}
