/*
 * Drives ClazzAssignSelectActivity through handing class k1 to teachers. The teacher request is
 * answered with a header entry and two teachers; one teacher starts checked through the selectids
 * extra, and clicking the other checks both. The toolbar's select toggle follows the selection,
 * and its right action posts the assignment and finishes with RESULT_OK. The posted request is
 * read back from posted.txt in the Backend rule's root.
 */
package com.elnoren.mobile.course.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import lib.app.core.net.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClazzAssignSelectActivityTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void theClassIsHandedToTheSelectedTeachers() throws Exception {
        // Three entries, so three rows: a titled entry first, then the two teachers at positions 1
        // and 2.
        backend.answer("teachingClassPhoneManage/phone/getTeacher", "[{\"type\":17922,\"title\":\"Teachers\"},"
                + "{\"type\":1,\"courseTeacher\":{\"name\":\"Ann\",\"personid\":\"p1\",\"userId\":\"u1\"}},"
                + "{\"type\":1,\"courseTeacher\":{\"name\":\"Bob\",\"personid\":\"p2\",\"userId\":\"u2\"}}]");
        backend.answer("teachingClassPhoneManage/phone/assignClazz", "{\"result\":1}");
        // selectids holds userIds. "u2" matches the second teacher, so the row at position 2
        // starts checked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClazzAssignSelectActivity.class)
                .putExtra("courseid", "c1").putExtra("clazzid", "k1")
                .putStringArrayListExtra("selectids", new ArrayList<>(Arrays.asList("u2")));
        final ClazzAssignSelectActivity activity = Robolectric.buildActivity(ClazzAssignSelectActivity.class, intent).setup().get();
        final RecyclerView list = activity.findViewById(R.id.rv_clazz_assign);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 3);
        // The list is measured and laid out by hand at 1000 by 2000 so view holders exist to be
        // looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        assertTrue(((CheckBox) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.cb_assign)).isChecked());
        CToolbar toolbar = activity.findViewById(R.id.toolBar);
        // With one of two teachers checked, the toggle offers Select all.
        assertEquals("Select all", toolbar.getLeftAction2().getText().toString());

        // Clicking the first teacher's row checks it too; with both checked, the toggle reads
        // Select none and the send action is shown.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Select none", toolbar.getLeftAction2().getText().toString());
        assertTrue(toolbar.getRightAction().isShown());
        toolbar.getRightAction().performClick();
        Backend.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String posted = new String(Files.readAllBytes(new File(backend.getRoot(), "posted.txt").toPath()));
        // Teachers are posted by personid, not userId, comma-joined with the comma encoded as %2C:
        // p1%2Cp2.
        assertTrue(posted, posted.contains("clazzIds=k1") && posted.contains("type=1") && posted.contains("personIds=p1%2Cp2"));
    }
}
