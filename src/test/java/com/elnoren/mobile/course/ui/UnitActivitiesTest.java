/*
 * Drives the two course-unit screens in Robolectric against a stubbed backend. Each test registers
 * a canned JSON reply for one endpoint and starts the activity with a course whose id is c1. It
 * then acts on the views, waits for the screen to finish, and checks both the result handed back
 * and the form body written to posted.txt under the backend's root. Adding a unit returns a
 * parcelable unit built from the reply's id and the typed name; editing posts the renamed list.
 */
package com.elnoren.mobile.course.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.elnoren.fanya.common.model.Course;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.course.bean.CourseUnit;
import com.elnoren.mobile.course.bean.UnitCourseItem;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import lib.app.core.net.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnitActivitiesTest {
    @Rule
    public Backend backend = new Backend();

    /**
     * Only the id is set; both tests look for courseid=c1 from it in the posted body.
     */
    private static Course course() {
        Course course = new Course();
        course.id = "c1";
        return course;
    }

    @Test
    public void aNewUnitIsAddedToTheCourseAndReturned() throws Exception {
        backend.answer("teachingClassPhoneManage/phone/addCourseUnit", "{\"result\":1,\"data\":{\"unitId\":\"u9\"}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddUnitActivity.class).putExtra("course", course());
        final AddUnitActivity activity = Robolectric.buildActivity(AddUnitActivity.class, intent).setup().get();
        CToolbar toolbar = activity.findViewById(R.id.toolBar);

        // The first save runs with the name field still empty, so it must stop at a toast and not
        // reach the endpoint.
        toolbar.getRightAction().performClick();
        assertEquals("Enter the unit's name", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.edit_name)).setText("Week 1");
        toolbar.getRightAction().performClick();
        // Saving is asynchronous; the result code and intent are only read once the activity has
        // started finishing.
        Backend.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        CourseUnit unit = shadowOf(activity).getResultIntent().getParcelableExtra("unit");
        // u9 comes from the canned reply, not from the intent, so this shows the reply was parsed
        // into the returned unit.
        assertEquals("u9", unit.getUnitId());
        assertEquals("Week 1", unit.getUnitName());
        String posted = new String(Files.readAllBytes(new File(backend.getRoot(), "posted.txt").toPath()));
        // The space in the name is percent-encoded in the body, so "Week 1" appears as Week%201.
        assertTrue(posted, posted.contains("courseid=c1") && posted.contains("unitname=Week%201"));
    }

    @Test
    public void renamedUnitsAreSavedWithTheCourse() throws Exception {
        backend.answer("teachingClassPhoneManage/phone/saveCourseUnits", "{\"result\":1}");
        UnitCourseItem item = new UnitCourseItem();
        item.setType(UnitCourseItem.TYPE_UNIT);
        item.setUnit(new CourseUnit("u1", "Week 1"));
        ArrayList<UnitCourseItem> items = new ArrayList<>();
        items.add(item);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditUnitActivity.class)
                .putExtra("course", course()).putParcelableArrayListExtra("list", items);
        final EditUnitActivity activity = Robolectric.buildActivity(EditUnitActivity.class, intent).setup().get();

        // An exact 1000 by 2000 measure and a layout pass make the RecyclerView bind its rows;
        // without them findViewHolderForAdapterPosition(0) has no holder to return.
        activity.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        activity.recyclerView.layout(0, 0, 1000, 2000);
        EditText name = activity.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.et_unit_name);
        assertEquals("Week 1", name.getText().toString());
        name.setText("Week one");
        activity.toolbar.getRightAction().performClick();
        Backend.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String posted = new String(Files.readAllBytes(new File(backend.getRoot(), "posted.txt").toPath()));
        // Only the new name is checked, encoded as Week%20one; the old name may or may not appear.
        assertTrue(posted, posted.contains("courseid=c1") && posted.contains("Week%20one"));
    }
}
