/*
 * Covers screens with little logic. GestureHelpActivity's back button finishes it,
 * MajorResourceActivity stays open after setup, and CommentPageActivity shows its submit button.
 * NoteResourceActivity reports an empty newnote/compoundsearch answer with a toast.
 */
package com.selnevio.recordereditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.selnevio.recordereditor.R;

import lib.app.core.net.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The recorder editor's screens that only show a page or close. */
@RunWith(RobolectricTestRunner.class)
public class SimpleScreensTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void gestureHelpClosesFromItsBackButton() {
        GestureHelpActivity activity = Robolectric.buildActivity(GestureHelpActivity.class).setup().get();
        activity.findViewById(R.id.top_menu_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void majorResourceAndCommentPagesOpen() {
        // isFinishing being false after setup means the screen did not close itself while
        // starting.
        assertTrue(!Robolectric.buildActivity(MajorResourceActivity.class).setup().get().isFinishing());
        CommentPageActivity page = Robolectric.buildActivity(CommentPageActivity.class).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.comment_submit_btn).getVisibility());
    }

    @Test
    public void noteResourceSaysWhenNoNotesCame() throws Exception {
        // The input here is an empty response body, not an empty list.
        backend.answer("newnote/compoundsearch", "");
        Robolectric.buildActivity(NoteResourceActivity.class).setup();
        // The search runs asynchronously, so the toast text is polled; the equals call is made on
        // the literal, so a null before any toast simply fails the check.
        Backend.waitFor(() -> "No notes were found".equals(ShadowToast.getTextOfLatestToast()));
    }
}
