/*
 * Robolectric tests for the screen that creates a data folder through the mkdir request. The tests
 * check the folder type chosen from the extras and by tapping, the trimmed name and the RESULT_OK
 * given back on success. They also check that the screen stays open when the server refuses the
 * folder or the name is blank.
 */
package com.elnoren.fanya.aphone.ui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.R;

import lib.app.core.net.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TeacherDataFolderActivityTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void aNewFolderIsCreatedWithTheChosenTypeAndGivenBack() throws Exception {
        backend.answer("phone/data/mkdir", "{\"result\":1}");
        // isOpen "-1" selects the starting type, and the name carries spaces that must be trimmed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherDataFolderActivity.class)
                .putExtra("courseId", "c1").putExtra("rootId", "0").putExtra("isFolder", true)
                .putExtra("isOpen", "-1").putExtra("name", " Notes ");
        final TeacherDataFolderActivity activity = Robolectric.buildActivity(TeacherDataFolderActivity.class, intent).setup().get();
        // With isOpen "-1" the private option starts checked.
        assertEquals(R.id.rbPrivate, activity.folderTypeGroup.getCheckedRadioButtonId());
        // Tapping the personal row sets folderType to "-2".
        activity.personalLayout.performClick();
        assertEquals("-2", activity.folderType);

        // The right button sends mkdir. On result 1 the screen finishes with RESULT_OK and the
        // trimmed name "Notes".
        activity.rightButton.performClick();
        Backend.waitFor(() -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Notes", shadowOf(activity).getResultIntent().getStringExtra("name"));
    }

    @Test
    public void aRefusedFolderKeepsTheScreenOpen() throws Exception {
        backend.answer("phone/data/mkdir", "{\"result\":0}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherDataFolderActivity.class)
                .putExtra("courseId", "c1").putExtra("rootId", "0").putExtra("isFolder", true).putExtra("name", "Notes");
        final TeacherDataFolderActivity activity = Robolectric.buildActivity(TeacherDataFolderActivity.class, intent).setup().get();
        activity.rightButton.performClick();
        // A result of 0 is waited for by the progress bar hiding. The screen must then still be
        // open.
        Backend.waitFor(() -> activity.progressBar.getVisibility() == android.view.View.GONE);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aBlankNameSendsNothing() {
        // No extras at all, so the screen has no course, root or isFolder value.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherDataFolderActivity.class);
        TeacherDataFolderActivity activity = Robolectric.buildActivity(TeacherDataFolderActivity.class, intent).setup().get();
        // A name of only spaces sends no request and leaves the screen open. Without the isFolder
        // extra the type group is not visible either.
        activity.nameEdit.setText("   ");
        activity.rightButton.performClick();
        assertFalse(activity.isFinishing());
        assertTrue(activity.folderTypeGroup.getVisibility() != android.view.View.VISIBLE);
    }
}
