/*
 * Opens the class task home, class creation, the course QR code page and topic publishing with
 * canned answers, signed in as user 7. Most tests start ClassTaskActivity from the intent
 * classTask() builds for class c1 of course k1. They click through menus and dialogs, then check
 * the request the app posts or the activity it starts next. Background work is awaited with
 * Backend.waitFor on something visible, such as a list size, a toast or the screen finishing.
 */
package com.elnoren.mobile.fanya.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.ui.TopicBodyActivity;
import com.elnoren.mobile.note.ui.NoteLinkerActivity;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ui.CourseQrCodeActivity;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.elnoren.study.screencast.ClassCastScreenManager;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import lib.app.core.net.Backend;

@RunWith(RobolectricTestRunner.class)
public class ClassTaskScreensTest {
    @Rule
    public Backend backend = new Backend();

    @Before
    public void signIn() {
        // The account is saved directly from JSON with uid and puid 7.
        AccountManager.getInstance().saveAccount(new Gson().fromJson("{\"uid\":\"7\",\"puid\":\"7\"}", Account.class));
        // the cast state and its listeners are the app's, kept between screens
        ClassCastScreenManager.getInstance().status = 0;
        ClassCastScreenManager.getInstance().listeners.clear();
    }

    @After
    public void signOut() {
        // The next test reads the account its own preferences hold.
        AccountManager.getInstance().setPending(true);
    }

    /**
     * The clazz is also the only entry of the course's clazzList, and from is 1. The casts choose
     * the Parcelable overload of putExtra.
     */
    private static Intent classTask() {
        Clazz clazz = new Clazz();
        clazz.id = "c1";
        clazz.name = "Class A";
        Course course = new Course();
        course.id = "k1";
        course.name = "Physics";
        course.clazzList = new ArrayList<>();
        course.clazzList.add(clazz);
        return new Intent(RuntimeEnvironment.getApplication(), ClassTaskActivity.class)
                .putExtra("clazz", (Parcelable) clazz).putExtra("course", (Parcelable) course).putExtra("from", 1);
    }

    @Test
    public void theClassTaskHomeListsTheClassTasks() throws Exception {
        // Two tasks come back in data, so the list is awaited at two items.
        backend.answer("v2/ppt/taskAPI/getTeacherActiveListV2",
                "{\"result\":1,\"data\":[{\"aid\":11,\"title\":\"Sign in, week 1\"},{\"aid\":12,\"title\":\"Vote\"}]}");
        ClassTaskActivity activity = Robolectric.buildActivity(ClassTaskActivity.class, classTask()).setup().get();
        final RecyclerView list = activity.findViewById(R.id.rv_course_page);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Class A", activity.toolbar.getTitleView().getText().toString());
        assertEquals("Sign in, week 1", activity.pptTaskFragment.items.get(0).getClassTask().getTitle());
        // With the cast status reset to 0, the mission control label shows the open text.
        assertEquals(activity.getString(R.string.mission_control_open), activity.missionControlText.getText().toString());
    }

    @Test
    public void tasksPickedFromTheLibraryAreAddedToTheClass() throws Exception {
        // Three answers: the library list, the batch save whose msg becomes the toast, and an
        // empty task list for the home screen.
        backend.answer("v2/ppt/activeAPI/taskactivelist", "{\"result\":1,\"data\":{\"list\":[{\"aid\":21,\"title\":\"Quiz 3\"},{\"aid\":22,\"title\":\"Lab\"}]}}");
        backend.answer("apis/active/common/saveActiveByBatch", "{\"result\":1,\"msg\":\"Tasks added\"}");
        backend.answer("v2/ppt/taskAPI/getTeacherActiveListV2", "{\"result\":1,\"data\":[]}");
        ClassTaskActivity activity = Robolectric.buildActivity(ClassTaskActivity.class, classTask()).setup().get();
        activity.missionAddImage.performClick();
        // The add menu is the latest dialog; its library entry opens the picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.task_menu_library).performClick();
        // The picker is an AlertDialog shown once the library list loads, so the wait checks both
        // its type and its two rows.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getChildCount() == 2);
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks only the second row, position 1, so the batch must carry aid 22 alone.
        pick.getListView().performItemClick(pick.getListView().getChildAt(1), 1, 1);
        pick.getButton(Dialog.BUTTON_POSITIVE).performClick();
        Backend.waitFor(() -> "Tasks added".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        String posted = backend.standIn.posted.get(0);
        // The picked ids are followed by the course and class from the intent.
        assertTrue(posted, posted.contains("activeIds=22&courseId=k1&classId=c1"));
    }

    @Test
    public void creatingAClassPostsItsNameAndShowsItsCode() throws Exception {
        // The name check answers status true, and the creation returns class c9 with its invite
        // code.
        backend.answer("teachingClassPhoneManage/phone/checkClazzNameExists", "{\"status\":true}");
        backend.answer("teachingClassPhoneManage/phone/addClazz",
                "{\"status\":true,\"clazzId\":\"c9\",\"clazzName\":\"Class C\",\"inviteCode\":\"88231\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateClassActivity.class).putExtra("courseid", "k1");
        final CreateClassActivity activity = Robolectric.buildActivity(CreateClassActivity.class, intent).setup().get();
        ((TextView) activity.findViewById(R.id.et_class_name)).setText(" Class C ");
        activity.findViewById(R.id.toolbar_right_action).performClick();
        Backend.waitFor(() -> activity.isFinishing());
        // Once created, the screen finishes and opens the QR code page for the new class id.
        Intent qrCode = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseQrCodeActivity.class.getName(), qrCode.getComponent().getClassName());
        assertEquals("c9", qrCode.getStringExtra("clazzid"));
        // The second recorded post is addClazz. Its body holds the trimmed name, encoded as
        // Class%20C, and online=true.
        assertTrue(backend.standIn.posted.get(1), backend.standIn.posted.get(1).contains("addClazz courseId=k1&teachingClassName=Class%20C&online=true"));
    }

    @Test
    public void aClassWithNoNameIsNotCreated() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateClassActivity.class).putExtra("courseid", "k1");
        CreateClassActivity activity = Robolectric.buildActivity(CreateClassActivity.class, intent).setup().get();
        ((TextView) activity.findViewById(R.id.et_class_name)).setText("   ");
        activity.findViewById(R.id.toolbar_right_action).performClick();
        assertEquals(activity.getString(R.string.class_name_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.standIn.posted.isEmpty());
    }

    @Test
    public void theCourseQrCodeScreenShowsTheInviteCode() throws Exception {
        // Both the course and the invite code are fetched; the page is ready when the code and the
        // course name show.
        backend.answer("gas/course", "{\"result\":1,\"data\":[{\"id\":\"k1\",\"name\":\"Physics\"}]}");
        backend.answer("gas/clsInviteCode", "{\"data\":[{\"id\":\"c1\",\"invitecode\":\"55210\"}]}");
        Resource resource = new Resource();
        // The resource's cataid and JSON content describe the course the page is for.
        resource.setCataid("100000002");
        resource.setContent("{\"id\":\"k1\",\"name\":\"Physics\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseQrCodeActivity.class).putExtra("resource", resource);
        CourseQrCodeActivity activity = Robolectric.buildActivity(CourseQrCodeActivity.class, intent).setup().get();
        final TextView code = activity.findViewById(R.id.tv_invite_code);
        final TextView title = activity.findViewById(R.id.tvTitle);
        Backend.waitFor(() -> "55210".equals(code.getText().toString()) && "Physics".equals(title.getText().toString()));
    }

    @Test
    public void theClassNameCanBeEditedBeforeTheCourseHasLoaded() {
        Resource resource = new Resource();
        resource.setCataid("100000002");
        // Content with course k2 and class fields, and no course request answered.
        resource.setContent("{\"id\":\"k2\",\"clazzId\":\"c1\",\"clazzName\":\"Class A\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseQrCodeActivity.class).putExtra("resource", resource);
        CourseQrCodeActivity activity = Robolectric.buildActivity(CourseQrCodeActivity.class, intent).setup().get();
        // The edit action works from the resource content alone and passes courseid k2 to the next
        // screen.
        activity.findViewById(R.id.tvEditName).performClick();
        assertEquals("k2", shadowOf(activity).getNextStartedActivity().getStringExtra("courseid"));
    }

    @Test
    public void aTopicDiscussionIsPublishedToTheClassAndOpened() throws Exception {
        // extraInfo is itself a JSON string, escaped inside the answer, holding the topic and
        // group ids.
        backend.answer("v2/apis/active/addTopicDiscuss",
                "{\"result\":1,\"data\":{\"aid\":31,\"extraInfo\":\"{\\\"topicId\\\":\\\"5\\\",\\\"groupId\\\":\\\"g1\\\"}\"}}");
        ClassTopicDiscussionActivity activity = publishTopic();
        Intent topic = shadowOf(activity).getNextStartedActivity();
        // An answer carrying a task opens the topic body.
        assertEquals(TopicBodyActivity.class.getName(), topic.getComponent().getClassName());
        String posted = backend.standIn.posted.get(0);
        // The title is URL-encoded, with '?' as %3F, next to the target class and course.
        assertTrue(posted, posted.contains("title=Why%20does%20ice%20melt%3F") && posted.contains("toClassId=c1")
                && posted.contains("courseId=k1"));
    }

    /** Publishes the topic "Why does ice melt?" to the class and waits for the screen to close. */
    private ClassTopicDiscussionActivity publishTopic() throws Exception {
        // Starts from the class task intent, switches its target class and copies clazz into
        // curClazz.
        Intent intent = classTask();
        intent.setClass(RuntimeEnvironment.getApplication(), ClassTopicDiscussionActivity.class);
        intent.putExtra("curClazz", (Parcelable) intent.getParcelableExtra("clazz"));
        final ClassTopicDiscussionActivity activity = Robolectric.buildActivity(ClassTopicDiscussionActivity.class, intent).setup().get();
        ((TextView) activity.findViewById(R.id.etTheme)).setText("Why does ice melt?");
        activity.findViewById(R.id.tvStart).performClick();
        Backend.waitFor(() -> activity.isFinishing());
        return activity;
    }

    @Test
    public void aTopicPublishedWithNoTaskInTheAnswerClosesTheScreen() throws Exception {
        // Result 1 with no data.
        backend.answer("v2/apis/active/addTopicDiscuss", "{\"result\":1}");
        ClassTopicDiscussionActivity activity = publishTopic();
        // With no task to open, the screen only finishes with RESULT_OK.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void withNoClassToCastToTheCastButtonOpensMissionControl() {
        ClassTaskActivity activity = Robolectric.buildActivity(ClassTaskActivity.class, classTask()).setup().get();
        // Drops activities started during setup, so the next one read is the click's.
        shadowOf(activity).clearNextStartedActivities();
        activity.missionControlText.performClick();
        WebViewerParams params = shadowOf(activity).getNextStartedActivity().getParcelableExtra("webViewerParams");
        // With no class being cast to, the button opens the mission control page for class c1 in
        // the web viewer.
        assertEquals("https://mobilelearn.example/widget/missionControl?clazzid=c1", params.getUrl());
    }

    @Test
    public void aLinkIsPostedAsAResourceTaskOfTheClass() throws Exception {
        backend.answer("apis/active/resource/newResourceActive", "{\"result\":1,\"data\":{\"aid\":41,\"title\":\"Link\"}}");
        ClassTaskActivity activity = Robolectric.buildActivity(ClassTaskActivity.class, classTask()).setup().get();
        activity.missionAddImage.performClick();
        // The linker entry is found by its text anywhere in the dialog's view tree.
        clickText((android.view.ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.attach_linker));
        Intent linker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(NoteLinkerActivity.class.getName(), linker.getComponent().getClassName());
        // Hands back the linker's result as if the user picked a link titled Lab.
        shadowOf(activity).receiveResult(linker, android.app.Activity.RESULT_OK,
                new Intent().putExtra("linker_url", "https://lab.example/").putExtra("title", "Lab"));
        Backend.waitFor(() -> !backend.standIn.posted.isEmpty());
        // Decoded first, because the resource JSON is posted URL-encoded.
        String posted = java.net.URLDecoder.decode(backend.standIn.posted.get(0), "UTF-8");
        // The post names the course and class, a cataid of 100000015 and the picked address.
        assertTrue(posted, posted.contains("courseId=k1&classId=c1") && posted.contains("\"cataid\":\"100000015\"")
                && posted.contains("https://lab.example/"));
    }

    @Test
    public void theClassTaskHomeClosesWithoutAClass() {
        // Replaces the clazz extra with null; the screen must show its error toast and finish
        // during setup.
        Intent intent = classTask().putExtra("clazz", (Parcelable) null);
        ClassTaskActivity activity = Robolectric.buildActivity(ClassTaskActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Walks the view tree depth first and clicks every TextView whose text equals the given text,
     * not only the first. Other view groups are searched recursively.
     */
    private static void clickText(android.view.ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            android.view.View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                child.performClick();
            } else if (child instanceof android.view.ViewGroup) {
                clickText((android.view.ViewGroup) child, text);
            }
        }
    }
}
