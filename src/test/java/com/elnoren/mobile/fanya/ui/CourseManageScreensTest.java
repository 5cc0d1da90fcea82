package com.elnoren.mobile.fanya.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcelable;

import com.elnoren.fanya.common.model.Course;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import lib.app.core.net.Backend;

@RunWith(RobolectricTestRunner.class)
public class CourseManageScreensTest {
    @Rule
    public Backend backend = new Backend();

    @Before
    public void signIn() {
        AccountManager.getInstance().saveAccount(new Gson().fromJson("{\"uid\":\"7\",\"puid\":\"7\"}", Account.class));
    }

    @Test
    public void theCourseHomeShowsItsTeamAndSettingsAndHidesTheCover() throws Exception {
        backend.answer("teachingClassPhoneManage/phone/getTeacher", "{\"result\":1,\"isCreater\":1,\"clonecourse\":1,"
                + "\"data\":{\"teamTeacherList\":[{\"id\":\"t1\",\"name\":\"Ann Lee\",\"role\":1,\"personid\":\"p1\"}],"
                + "\"teamAssistantList\":[]}}");
        backend.answer("v2/apis/course/getTranMode", "{\"result\":1,\"data\":{\"activityTranMode\":2}}");
        backend.answer("v2/apis/course/courseOpen", "{\"result\":1,\"data\":1}");
        backend.answer("teaching/getCourseStatus", "{\"result\":1,\"data\":{\"status\":1}}");
        backend.answer("v2/apis/course/getAuthority", "{\"result\":1,\"data\":[{\"courseset\":1,\"notice\":1}]}");
        backend.answer("v2/apis/course/hiddenCover", "{\"status\":true,\"msg\":\"Cover hidden\"}");
        Course course = new Course();
        course.id = "c1";
        course.name = "Physics";
        course.role = 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherCourseMangeActivity.class)
                .putExtra("course", (Parcelable) course);
        final TeacherCourseMangeActivity activity = Robolectric.buildActivity(TeacherCourseMangeActivity.class, intent).setup().get();
        Backend.waitFor(() -> activity.adapter.getItemCount() == 3 && activity.footer.moocSwitch.isChecked()
                && activity.footer.openSwitch.isChecked() && activity.authority != null);
        assertEquals("Ann Lee", activity.adapter.getItem(1).getCourseTeacher().getName());
        assertTrue(activity.adapter.getItem(2).isEmpty());
        assertEquals("Task publishing: " + activity.getString(com.elnoren.mobile.R.string.course_task_publish_qr_code),
                activity.footer.publishView.getText().toString());
        activity.footer.coverSwitch.setChecked(false);
        Backend.waitFor(() -> "Cover hidden".equals(ShadowToast.getTextOfLatestToast()));
    }
}
