/*
 * Exercises the teacher's course home, class members, class info, class list and group manager
 * screens, each fed by canned answers and signed in as user 7. answerClass supplies a class of two
 * students in one group, and classIntent opens a screen on class k7 of course c1. Reflection
 * helpers reach into shared state: a static click time set far in the past, a swipe-menu bridge
 * built without a real list, and an HTTP client swapped for one that records each URL. The two
 * refresh tests start that recording after the first load, so only later requests are checked.
 */
package com.elnoren.mobile.fanya.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import com.android.common.utils.CommonUtils;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.R;
import com.elnoren.mobile.fanya.model.ClassManageInfo;
import com.elnoren.mobile.fanya.model.HeaderItem;
import com.elnoren.mobile.widget.StiffSearchBar;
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

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import com.yanzhenjie.recyclerview.SwipeMenuBridge;

import lib.app.core.net.Backend;
import lib.app.core.net.HttpClient;

@RunWith(RobolectricTestRunner.class)
public class CourseManageScreensTest {
    @Rule
    public Backend backend = new Backend();

    @Before
    public void signIn() throws Exception {
        AccountManager.getInstance().saveAccount(new Gson().fromJson("{\"uid\":\"7\",\"puid\":\"7\"}", Account.class));
        // lastClickTime is static and private, so reflection sets it to Long.MIN_VALUE / 2. A
        // difference such as now minus it stays positive, whereas now minus Long.MIN_VALUE would
        // overflow to a negative.
        Field last = CommonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
    }

    /**
     * The class detail gives the name Class 7, 2 students, invite code INV77 with enableInvitecode
     * 0, and group A. The student page is a single last page with two students.
     */
    private void answerClass() throws Exception {
        backend.answer("teachingClassPhoneManage/phone/fetchClsDetail_client", "{\"result\":1,\"data\":{\"clazzName\":\"Class 7\","
                + "\"studentCount\":2,\"alertClazzDetail\":1,\"addStudentBycouseSet\":1,\"clsInviteCode\":\"INV77\","
                + "\"enableInvitecode\":0,\"group\":[{\"groupId\":1,\"groupName\":\"A\",\"groupStudentCount\":1}]}}");
        backend.answer("teachingClassPhoneManage/phone/getclassperson", "{\"result\":1,\"data\":{\"page\":1,\"pageCount\":1,"
                + "\"list\":[{\"uid\":\"u1\",\"name\":\"Li Lei\"},{\"uid\":\"u2\",\"name\":\"Han Meimei\"}]}}");
    }

    /**
     * Extras the class screens read: class k7, course c1 and the class name.
     */
    private static Intent classIntent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("classId", "k7").putExtra("courseId", "c1").putExtra("className", "Class 7");
    }

    /**
     * Depth-first search that returns the root itself when it has the type. Otherwise it returns
     * the first match among its descendants, or null when there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The swipe menu's button at menuPosition, as the list hands it to its listener. */
    private static SwipeMenuBridge menuButton(int menuPosition) throws Exception {
        // Controller is loaded by name and given a proxy that answers false to boolean methods and
        // null to others, so the bridge can be built without a list behind it.
        Class<?> controller = Class.forName("com.yanzhenjie.recyclerview.Controller");
        Object closing = Proxy.newProxyInstance(controller.getClassLoader(), new Class<?>[]{controller},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
        // The constructor is reached by reflection, with -1 as its first int and the menu position
        // as its second.
        Constructor<SwipeMenuBridge> constructor = SwipeMenuBridge.class.getDeclaredConstructor(controller, int.class, int.class);
        return constructor.newInstance(closing, -1, menuPosition);
    }

    /** Records the addresses the app asks for from now on (the shared client gets a recording interceptor). */
    private static java.util.List<String> askedUrls() throws Exception {
        // A CopyOnWriteArrayList, because the interceptor adds from the client's threads while the
        // test reads the list.
        java.util.List<String> urls = new java.util.concurrent.CopyOnWriteArrayList<>();
        Field client = HttpClient.class.getDeclaredField("client");
        client.setAccessible(true);
        // The static client field is replaced by a copy of okHttpClient() with an interceptor that
        // records each URL and passes the request on unchanged. Requests made before this call are
        // not in the list.
        client.set(null, HttpClient.okHttpClient().newBuilder().addInterceptor(chain -> {
            urls.add(chain.request().url().toString());
            return chain.proceed(chain.request());
        }).build());
        return urls;
    }

    @Test
    public void theCourseHomeShowsItsTeamAndSettingsAndHidesTheCover() throws Exception {
        // Canned answers for the teaching team, transfer mode, open status, course status,
        // authority and cover hiding.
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
        // Ready once the list holds three items, both switches reflect the answers and authority
        // has loaded.
        Backend.waitFor(() -> activity.adapter.getItemCount() == 3 && activity.footer.moocSwitch.isChecked()
                && activity.footer.openSwitch.isChecked() && activity.authority != null);
        // Item 1 is the teacher from teamTeacherList; item 2 is empty because teamAssistantList
        // is.
        assertEquals("Ann Lee", activity.adapter.getItem(1).getCourseTeacher().getName());
        assertTrue(activity.adapter.getItem(2).isEmpty());
        // activityTranMode 2 is shown as the QR-code publishing label.
        assertEquals("Task publishing: " + activity.getString(com.elnoren.mobile.R.string.course_task_publish_qr_code),
                activity.footer.publishView.getText().toString());
        // Unchecking the cover switch posts hiddenCover, whose msg becomes the toast.
        activity.footer.coverSwitch.setChecked(false);
        Backend.waitFor(() -> "Cover hidden".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theDiscussionOfACourseWithNoClassOpensOnceItsBoardIsMade() throws Exception {
        backend.answer("v2/apis/course/createCourseBbs", "{\"result\":1}");
        Course course = new Course();
        course.id = "c1";
        // bbsid b1 but no class list; the discussion entry must create the board before opening
        // it.
        course.bbsid = "b1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherCourseMangeActivity.class)
                .putExtra("course", (Parcelable) course);
        final TeacherCourseMangeActivity activity = Robolectric.buildActivity(TeacherCourseMangeActivity.class, intent).setup().get();
        activity.teacherHeaderListener.onItemClick(new HeaderItem(activity.getString(R.string.course_discuss), 0));
        Backend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The opened discussion gets groupId b1 inside its data bundle.
        assertEquals("b1", shadowOf(activity).getNextStartedActivity().getBundleExtra("data").getString("groupId"));
    }

    @Test
    public void theClassMembersListTheStudentsAndOpenSearchInfoAndGroups() throws Exception {
        answerClass();
        final TeacherClassManagerActivity activity = Robolectric.buildActivity(TeacherClassManagerActivity.class,
                classIntent(TeacherClassManagerActivity.class)).setup().get();
        // Three entries for two students, with the second student at index 2.
        Backend.waitFor(() -> activity.students.size() == 3);
        assertEquals("Han Meimei", activity.students.get(2).getName());
        // The header formats class_manager_student_count with the class name and the count 2.
        assertEquals(activity.getString(R.string.class_manager_student_count, "Class 7", 2), activity.headerView.nameView.getText().toString());
        find(activity.recyclerView, StiffSearchBar.class).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClassManageSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("k7", ((Clazz) search.getParcelableExtra("class")).id);
        // The header's second child holds the actions: index 2 opens class info, and index 1 opens
        // the group manager.
        ViewGroup actions = (ViewGroup) activity.headerView.getChildAt(1);
        actions.getChildAt(2).performClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClassManageInfoActivity.class.getName(), info.getComponent().getClassName());
        // The info screen receives the fetched class detail, including its invite code.
        assertEquals("INV77", ((ClassManageInfo) info.getParcelableExtra("classInfo")).getClsInviteCode());
        actions.getChildAt(1).performClick();
        Intent groups = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeacherClassGroupManagerActivity.class.getName(), groups.getComponent().getClassName());
        assertEquals("k7", groups.getStringExtra("classId"));
    }

    @Test
    public void aStudentPageWithNoListLeavesTheClassMembersEmpty() throws Exception {
        answerClass();
        // Overrides the student page with a null list; the page number still reaches 1 and no
        // student is added.
        backend.answer("teachingClassPhoneManage/phone/getclassperson", "{\"result\":1,\"data\":{\"page\":1,\"pageCount\":1,\"list\":null}}");
        final TeacherClassManagerActivity activity = Robolectric.buildActivity(TeacherClassManagerActivity.class,
                classIntent(TeacherClassManagerActivity.class)).setup().get();
        // page reaching 1 shows that the empty page was handled.
        Backend.waitFor(() -> activity.page == 1);
        assertTrue(activity.students.isEmpty());
    }

    @Test
    public void aRefreshAsksForTheClassMembersFromTheFirstStudent() throws Exception {
        answerClass();
        // Two pages, with lastClazzPersonId p2 marking where the next page would start.
        backend.answer("teachingClassPhoneManage/phone/getclassperson", "{\"result\":1,\"data\":{\"page\":1,\"pageCount\":2,"
                + "\"lastClazzPersonId\":\"p2\",\"list\":[{\"uid\":\"u1\",\"name\":\"Li Lei\"}]}}");
        final TeacherClassManagerActivity activity = Robolectric.buildActivity(TeacherClassManagerActivity.class,
                classIntent(TeacherClassManagerActivity.class)).setup().get();
        // Two entries for the one student.
        Backend.waitFor(() -> activity.students.size() == 2);
        final java.util.List<String> asked = askedUrls();
        // A result after adding students must reload from the start, with page 1 and
        // lastClazzPersonId 0 rather than p2.
        activity.onActivityResult(TeacherClassManagerActivity.REQUEST_ADD_STUDENT, android.app.Activity.RESULT_OK, null);
        Backend.waitFor(() -> asked.stream().anyMatch(url -> url.contains("getclassperson")));
        assertTrue(asked.toString(), asked.stream().anyMatch(url -> url.contains("page=1&") && url.endsWith("lastClazzPersonId=0")));
    }

    @Test
    public void theClassInfoShowsTheInviteCodeAndLetsAllJoin() throws Exception {
        answerClass();
        final TeacherClassManagerActivity manager = Robolectric.buildActivity(TeacherClassManagerActivity.class,
                classIntent(TeacherClassManagerActivity.class)).setup().get();
        // The info button needs the class detail loaded first.
        Backend.waitFor(() -> manager.classInfo != null);
        ((ViewGroup) manager.headerView.getChildAt(1)).getChildAt(2).performClick();
        Intent intent = shadowOf(manager).getNextStartedActivity();
        // Registered just before the info screen is built, to answer its invite code switch.
        backend.answer("teachingClassPhoneManage/phone/intoClassInvitecode", "{\"status\":true}");
        ClassManageInfoActivity activity = Robolectric.buildActivity(ClassManageInfoActivity.class, intent).setup().get();
        assertEquals("INV77", activity.inviteCodeView.getText().toString());
        assertEquals("Class 7", activity.editView.getText().toString());
        // Turning on all-join posts intoClassInvitecode; success flips enableInvitecode from 0 to
        // 1.
        activity.allJoinSwitch.setChecked(true);
        Backend.waitFor(() -> activity.classInfo.getEnableInvitecode() == 1);
    }

    @Test
    public void theClassesOfACourseOpenTheirMemberManager() throws Exception {
        backend.answer("teachingClassPhoneManage/phone/getClazzList", "{\"result\":1,\"data\":["
                + "{\"id\":\"k7\",\"name\":\"Class 7\"},{\"id\":\"k8\",\"name\":\"Class 8\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseClazzListActivity.class)
                .putExtra("courseId", "c1").putExtra("role", 1);
        final CourseClazzListActivity activity = Robolectric.buildActivity(CourseClazzListActivity.class, intent).setup().get();
        Backend.waitFor(() -> activity.clazzList.size() == 2);
        // Clicking position 1, with no view, opens the manager for the second class, k8, with its
        // name.
        activity.itemClickListener.onItemClick(null, 1);
        Intent manager = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeacherClassManagerActivity.class.getName(), manager.getComponent().getClassName());
        assertEquals("k8", manager.getStringExtra("classId"));
        assertEquals("Class 8", manager.getStringExtra("className"));
    }

    @Test
    public void theGroupManagerListsGroupsAndStudentsMovesAndAdds() throws Exception {
        answerClass();
        final TeacherClassGroupManagerActivity activity = Robolectric.buildActivity(TeacherClassGroupManagerActivity.class,
                classIntent(TeacherClassGroupManagerActivity.class)).setup().get();
        Backend.waitFor(() -> activity.students.size() == 3);
        assertEquals("A", activity.groups.get(0).getGroupName());
        // The last row of the adapter's data is the last student, u2.
        int lastStudent = activity.adapter.getDataCount() - 1;
        // Menu button 0 on that row opens group choosing for that student.
        activity.itemMenuClickListener.onItemClick(menuButton(0), lastStudent);
        Intent move = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClassManageChooseGroupActivity.class.getName(), move.getComponent().getClassName());
        assertEquals("u2", move.getStringExtra("userId"));
        // The menu entry titled course_class_group_manager opens the group editor in mode 2.
        activity.menuListener.onMenuItemClick(activity.getString(R.string.course_class_group_manager));
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClassManageGroupEditActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(2, add.getIntExtra("mode", 0));
    }

    @Test
    public void theGroupManagerAsksForItsStudentsFromTheFirstOneAgainWhenItComesBack() throws Exception {
        answerClass();
        backend.answer("teachingClassPhoneManage/phone/getclassperson", "{\"result\":1,\"data\":{\"page\":1,\"pageCount\":2,"
                + "\"lastClazzPersonId\":\"p2\",\"list\":[{\"uid\":\"u1\",\"name\":\"Li Lei\"}]}}");
        // The controller is kept so the screen can be paused and resumed later.
        org.robolectric.android.controller.ActivityController<TeacherClassGroupManagerActivity> controller = Robolectric.buildActivity(
                TeacherClassGroupManagerActivity.class, classIntent(TeacherClassGroupManagerActivity.class)).setup();
        Backend.waitFor(() -> controller.get().students.size() == 2);
        final java.util.List<String> asked = askedUrls();
        // Coming back to the screen must ask for students from page 1 with lastClazzPersonId 0
        // again.
        controller.pause().resume();
        Backend.waitFor(() -> asked.stream().anyMatch(url -> url.contains("getclassperson")));
        assertTrue(asked.toString(), asked.stream().anyMatch(url -> url.contains("page=1&") && url.endsWith("lastClazzPersonId=0")));
    }
}
