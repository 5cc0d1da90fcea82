/*
 * Opens ShowNoteActivity for note n1 of user u9, with edit set to 1, against a canned note answer
 * and checks the views once the note has loaded. The answered content ends in an inline
 * [img:c1.jpg] marker that must not show in the content text, and the answered notebook name fills
 * the info view.
 */
package com.elnoren.mobile.note.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.note.db.NotesTestSupport;
import lib.app.core.net.Backend;

@RunWith(RobolectricTestRunner.class)
public class ShowNoteActivityTest {
    @Rule
    public Backend backend = new Backend();

    @Before
    public void reset() {
        NotesTestSupport.reset();
    }

    @Test
    public void showsTheNoteTheServerKeepsForItsOwner() throws Exception {
        backend.answer("apis/note/note", "{\"result\":1,\"data\":{\"cid\":\"n1\",\"title\":\"Reading list\","
                + "\"content\":\"Feynman lectures[img:c1.jpg]\",\"notebookName\":\"Reading\"}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowNoteActivity.class)
                .putExtra("uId", "u9").putExtra("noteId", "n1").putExtra("edit", 1);
        final ShowNoteActivity activity = Robolectric.buildActivity(ShowNoteActivity.class, intent).setup().get();

        // The note field is set when the load returns, so the views are checked only after that.
        Backend.waitFor(() -> activity.note != null);
        assertEquals("Reading list", activity.titleView.getText().toString());
        assertEquals("Feynman lectures", activity.contentView.getText().toString());
        assertEquals("Reading", activity.infoView.getText().toString());
        // For this note the status view stays gone.
        assertEquals(View.GONE, activity.statusView.getVisibility());
    }
}
