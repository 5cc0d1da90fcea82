/*
 * Checks that one folder attachment, parsed from JSON and shown in edit mode with no tail view,
 * becomes a single row with its name, a visible remove button and end padding. Tapping remove must
 * pass the same Attachment object to the registered listener and leave the layout with no
 * children.
 */
package com.elnoren.mobile.attachment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AttachmentViewLayoutTest {

    @Test
    public void aNoticeFolderShowsItsNameAndCanBeTakenOffInEditMode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttachmentViewLayout layout = new AttachmentViewLayout(activity);
        // Holds whatever the listener receives. It is final so the anonymous listener below can
        // add to it.
        final List<Attachment> removed = new ArrayList<>();
        layout.setOnItemRemovedListener(new AttachmentViewLayout.OnItemRemovedListener() {
            @Override
            public void onItemRemoved(Attachment attachment) {
                removed.add(attachment);
            }
        });
        Attachment folder = Attachment.getAttachmentFromJson(
                "{\"attachmentType\":52,\"att_noticefile\":{\"fileId\":3,\"name\":\"Week 1 notices\"}}");
        List<Attachment> list = new ArrayList<>();
        list.add(folder);
        // Tail view and edit mode are both set before the list is given, so the layout's first
        // child is expected to be the folder row with its remove button showing.
        layout.setShowTailView(false);
        layout.setEditMode(true);
        layout.setAttachmentList(list);

        AttachmentViewNoticeFolder row = (AttachmentViewNoticeFolder) layout.getChildAt(0);
        assertEquals("Week 1 notices", row.nameText.getText().toString());
        assertEquals(View.VISIBLE, row.removeButton.getVisibility());
        assertTrue(row.container.getPaddingEnd() > 0);

        row.removeButton.performClick();
        // assertSame checks identity, not equality: the listener must get the very object that
        // went into the list.
        assertSame(folder, removed.get(0));
        assertEquals(0, layout.getChildCount());
    }
}
