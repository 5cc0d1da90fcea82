/*
 * Covers TeacherDataFolderActivity2 creating and renaming course data folders. Each test fills the
 * intent with course and folder extras, builds the activity with open, and reaches rows through
 * row, which lays the list out first. After the toolbar's right action, the test waits for the
 * activity to finish, then reads the request back through posted. Row 0 holds the name field; the
 * rest depend on the extras and on class lists answered by the Backend rule, as the counts 5 and 6
 * show.
 */
package com.elnoren.mobile.course.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.elnoren.mobile.R;

import core.mobile.app.task.ui.ClazzSelectorActivity;
import lib.app.core.net.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TeacherDataFolderActivity2Test {
    @Rule
    public Backend backend = new Backend();

    /**
     * Measures and lays out at 1000 by 2000 on each call, so a holder exists for the position even
     * after the adapter's contents change.
     */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static TeacherDataFolderActivity2 open(Intent intent) {
        return Robolectric.buildActivity(TeacherDataFolderActivity2.class, intent).setup().get();
    }

    /**
     * Returns the request text the Backend rule saved in posted.txt under its root.
     */
    String posted() throws Exception {
        return new String(Files.readAllBytes(new File(backend.getRoot(), "posted.txt").toPath()));
    }

    @Test
    public void aNewPrivateFolderIsPostedAndGivenBack() throws Exception {
        backend.answer("phone/data/mkdir", "{\"result\":1}");
        // The extras give isOpen "0"; clicking row 1 below changes it, so the request carries
        // isOpen -2.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherDataFolderActivity2.class)
                .putExtra("courseId", "c1").putExtra("courseName", "Physics").putExtra("rootId", "0")
                .putExtra("isFolder", true).putExtra("isOpen", "0");
        final TeacherDataFolderActivity2 activity = open(intent);
        ((EditText) row(activity.recyclerView, 0).findViewById(R.id.et_folder_name)).setText(" Lab notes ");
        row(activity.recyclerView, 1).performClick();
        activity.toolbar.getRightAction().performClick();

        Backend.waitFor(() -> activity.isFinishing());
        assertEquals("Folder created", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The trimmed name goes back to the caller in the "name" extra, with RESULT_OK.
        assertEquals("Lab notes", shadowOf(activity).getResultIntent().getStringExtra("name"));
        String posted = posted();
        assertTrue(posted, posted.startsWith("POST mooc-api.example/phone/data/mkdir"));
        // The space inside the name is encoded as %20 in the posted form.
        for (String field : new String[]{"courseId=c1", "courseName=Physics", "rootId=0", "dataName=Lab%20notes", "isOpen=-2"}) {
            assertTrue(posted, posted.contains(field));
        }
    }

    @Test
    public void aBlankNameCannotBeSent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherDataFolderActivity2.class)
                .putExtra("courseId", "c1").putExtra("name", "Week 1");
        TeacherDataFolderActivity2 activity = open(intent);
        // With the name Week 1 from the extra, the send action is clickable; a name of only spaces
        // makes it unclickable.
        assertTrue(activity.toolbar.getRightAction().isClickable());
        ((EditText) row(activity.recyclerView, 0).findViewById(R.id.et_folder_name)).setText("   ");
        assertFalse(activity.toolbar.getRightAction().isClickable());
    }

    @Test
    public void renamingARootFolderSendsTheClassesLeftAfterARemoval() throws Exception {
        // Two classes answered for the folder; once they arrive, the list has six rows.
        backend.answer("phone/data/shareClazz", "{\"result\":1,\"data\":[{\"id\":\"k1\",\"name\":\"Class 1\"},{\"id\":\"k2\",\"name\":\"Class 2\"}]}");
        backend.answer("phone/data/dataReNameNew", "{\"result\":1}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherDataFolderActivity2.class)
                .putExtra("courseId", "c1").putExtra("rootId", "0").putExtra("dataId", "d9").putExtra("name", "Week 1")
                .putExtra("isFolder", true).putExtra("isOpen", "0").putExtra("isRename", true);
        final TeacherDataFolderActivity2 activity = open(intent);
        // Row 4 holds the first class, k1, since removing it leaves only k2 in the post.
        Backend.waitFor(() -> activity.adapter.getItemCount() == 6);
        row(activity.recyclerView, 4).findViewById(R.id.tv_remove_clazz).performClick();
        // One row fewer after the removal.
        assertEquals(5, activity.adapter.getItemCount());
        activity.toolbar.getRightAction().performClick();

        Backend.waitFor(() -> activity.isFinishing());
        assertEquals("Folder renamed", ShadowToast.getTextOfLatestToast());
        String posted = posted();
        assertTrue(posted, posted.startsWith("POST mooc-api.example/phone/data/dataReNameNew"));
        // Only k2 remains in classIds, and the folder keeps its id d9 and name Week 1.
        for (String field : new String[]{"dataId=d9", "dataName=Week%201", "isOpen=0", "classIds=k2", "shared=true"}) {
            assertTrue(posted, posted.contains(field));
        }
    }

    @Test
    public void aPublicFolderSendsTheClassesPickedAmongTheCourses() throws Exception {
        // Classes offered by the picker; both end up chosen, as the posted k1%2Ck2 shows.
        backend.answer("teachingClassPhoneManage/phone/getClazzList", "{\"result\":1,\"data\":[{\"id\":\"k1\",\"name\":\"Class 1\"},{\"id\":\"k2\",\"name\":\"Class 2\"}]}");
        backend.answer("phone/data/mkdir", "{\"result\":1}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherDataFolderActivity2.class)
                .putExtra("courseId", "c1").putExtra("rootId", "0").putExtra("name", "Slides").putExtra("isFolder", true);
        final TeacherDataFolderActivity2 activity = open(intent);
        // Row 3 is clicked first, then its pick control starts ClazzSelectorActivity for a result.
        row(activity.recyclerView, 3).performClick();
        row(activity.recyclerView, 3).findViewById(R.id.tv_pick_clazz).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picker is built from the exact intent the activity started, so it gets the same
        // extras.
        final ClazzSelectorActivity picker = Robolectric.buildActivity(ClazzSelectorActivity.class, pick).setup().get();
        Backend.waitFor(() -> picker.listView.getCount() == 2 && picker.listView.isItemChecked(1));
        picker.findViewById(R.id.btnRight).performClick();
        // The picker's result is delivered by hand, as if the picker had returned. The activity
        // then lists the picked classes, reaching six rows.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(6, activity.adapter.getItemCount());
        activity.toolbar.getRightAction().performClick();

        Backend.waitFor(() -> activity.isFinishing());
        String posted = posted();
        assertTrue(posted, posted.contains("classIds=k1%2Ck2") && posted.contains("isOpen=0") && posted.contains("shared=true"));
    }
}
