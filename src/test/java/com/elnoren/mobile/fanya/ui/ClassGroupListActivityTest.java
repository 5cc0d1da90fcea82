/*
 * Checks the class group list screen. It loads details for class c7 from the stubbed
 * fetchClsDetail_client endpoint, builds its groups list from the reply and appends a row for
 * students in no group. A failed load shows a reload view, and a group is dismissed through a
 * static helper that posts to the backend. The tests poll the activity's fields with
 * Backend.waitFor because loading finishes asynchronously.
 */
package com.elnoren.mobile.fanya.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import lib.app.core.net.Backend;

@RunWith(RobolectricTestRunner.class)
public class ClassGroupListActivityTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void listsTheGroupsAndTheStudentsInNoGroup() throws Exception {
        backend.answer("teachingClassPhoneManage/phone/fetchClsDetail_client", "{\"result\":1,\"data\":{\"groupPower\":1,"
                + "\"studentCount\":10,\"group\":[{\"groupId\":1,\"groupName\":\"A\",\"groupStudentCount\":4}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassGroupListActivity.class)
                .putExtra("classId", "c7").putExtra("courseId", "k1").putExtra("className", "Class 7");
        final ClassGroupListActivity activity = Robolectric.buildActivity(ClassGroupListActivity.class, intent).setup().get();
        // Two rows are expected from one group in the reply: group A plus the added no-group row.
        Backend.waitFor(() -> activity.groups.size() == 2);
        assertEquals("A", activity.groups.get(0).getGroupName());
        assertEquals(activity.getString(R.string.class_manager_no_group), activity.groups.get(1).getGroupName());
        // The no-group count is the class total minus the grouped students: 10 - 4 = 6.
        assertEquals(6, activity.groups.get(1).getGroupStudentCount());
        assertEquals(View.VISIBLE, activity.btnRight.getVisibility());
        backend.answer("teachingClassPhoneManage/phone/disMissClsInnerGroup", "{\"status\":true}");
        ClassGroupListActivity.dismissGroup(activity, activity.groups.get(0));
        // The dismiss call returns before anything is posted, so the test waits for the first
        // recorded body.
        Backend.waitFor(() -> !backend.standIn.posted.isEmpty());
        String posted = backend.standIn.posted.get(0);
        assertTrue(posted, posted.contains("classId=c7") && posted.contains("clsInnerGroupId=1"));
    }

    @Test
    public void aFailedLoadOffersToTryAgain() throws Exception {
        // A reply with result 0 passes its msg straight to the toast.
        backend.answer("teachingClassPhoneManage/phone/fetchClsDetail_client", "{\"result\":0,\"msg\":\"No such class\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassGroupListActivity.class)
                .putExtra("classId", "c7").putExtra("courseId", "k1");
        final ClassGroupListActivity activity = Robolectric.buildActivity(ClassGroupListActivity.class, intent).setup().get();
        Backend.waitFor(() -> activity.reloadView.getVisibility() == View.VISIBLE);
        assertEquals("No such class", ShadowToast.getTextOfLatestToast());
        backend.answer("teachingClassPhoneManage/phone/fetchClsDetail_client", "{\"result\":1,\"data\":{\"studentCount\":3,"
                + "\"group\":[{\"groupId\":1,\"groupName\":\"A\",\"groupStudentCount\":3}]}}");
        activity.reloadView.performClick();
        // With studentCount 3 and group A holding 3, no student is left ungrouped, so only one row
        // exists and no no-group row is added.
        Backend.waitFor(() -> activity.groups.size() == 1);
        assertEquals(View.GONE, activity.reloadView.getVisibility());
    }
}
