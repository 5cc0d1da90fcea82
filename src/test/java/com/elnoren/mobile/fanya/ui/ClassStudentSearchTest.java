/*
 * Covers the two student-search screens that share a search fragment. Both load the roster of
 * class c7 from getclassperson and then filter it locally as the query changes.
 * ClassManageSearchActivity only lists the matches. AddClassGroupMemberSearchActivity lets taps
 * toggle students and returns the chosen ones when the confirm button is pressed.
 */
package com.elnoren.mobile.fanya.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.fanya.model.ClassManageStudent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;

import lib.app.core.net.Backend;

@RunWith(RobolectricTestRunner.class)
public class ClassStudentSearchTest {
    @Rule
    public Backend backend = new Backend();

    /**
     * Both screens read the class and course from the same extras bundle, so one builder serves
     * either activity class.
     */
    private Intent intent(Class<?> screen) {
        Clazz clazz = new Clazz();
        clazz.id = "c7";
        Course course = new Course();
        course.id = "k1";
        Bundle args = new Bundle();
        args.putParcelable("class", clazz);
        args.putParcelable("course", course);
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(args);
    }

    /**
     * Three students on a single page; the names and numbers make "Li" match two names and "20210"
     * match two numbers.
     */
    private void answerStudents() throws Exception {
        backend.answer("teachingClassPhoneManage/phone/getclassperson", "{\"result\":1,\"data\":{\"page\":1,\"pageCount\":1,"
                + "\"list\":[{\"uid\":\"u1\",\"name\":\"Li Lei\",\"loginName\":\"2021001\"},"
                + "{\"uid\":\"u2\",\"name\":\"Han Meimei\",\"loginName\":\"2021002\"},"
                + "{\"uid\":\"u3\",\"name\":\"Lily\",\"loginName\":\"2021103\"}]}}");
    }

    @Test
    public void findsTheClassStudentsByNameOrNumber() throws Exception {
        answerStudents();
        final ClassManageSearchActivity activity = Robolectric.buildActivity(ClassManageSearchActivity.class,
                intent(ClassManageSearchActivity.class)).setup().get();
        // Searching before the roster has loaded would filter an empty list.
        Backend.waitFor(() -> activity.searchFragment.loaded);
        activity.onSearch("Li");
        assertEquals(2, activity.searchFragment.adapter.getCount());
        // Each row shows the name, two spaces, then the login number.
        assertEquals("Li Lei  2021001", activity.searchFragment.adapter.getItem(0));
        activity.onSearch("20210");
        // 2021001 and 2021002 contain 20210, while 2021103 does not.
        assertEquals(2, activity.searchFragment.results.size());
        // Filtering happens on the loaded list, so no body is recorded.
        assertTrue(backend.standIn.posted.isEmpty());
    }

    @Test
    public void picksStudentsForAGroup() throws Exception {
        answerStudents();
        final AddClassGroupMemberSearchActivity activity = Robolectric.buildActivity(AddClassGroupMemberSearchActivity.class,
                intent(AddClassGroupMemberSearchActivity.class)).setup().get();
        Backend.waitFor(() -> activity.searchFragment.loaded);
        // After "Li" the results are Li Lei at position 0 and Lily at position 1.
        activity.onSearch("Li");
        activity.searchFragment.onItemClick(null, null, 0, 0);
        activity.searchFragment.onItemClick(null, null, 1, 0);
        // Tapping row 0 a second time deselects Li Lei, leaving only Lily (u3) picked, which the
        // button's (1) suffix reflects.
        activity.searchFragment.onItemClick(null, null, 0, 0);
        assertTrue(activity.confirmButton.getText().toString().endsWith("(1)"));
        activity.confirmButton.performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        ArrayList<ClassManageStudent> picked = Shadows.shadowOf(activity).getResultIntent().getParcelableArrayListExtra("students");
        assertEquals("u3", picked.get(0).getUid());
        assertEquals(1, picked.size());
    }
}
