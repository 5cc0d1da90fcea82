package com.elnoren.mobile.fanya.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.R;
import com.elnoren.mobile.fanya.ClassPPT;
import com.elnoren.mobile.fanya.ClassTaskItem;
import com.elnoren.mobile.fanya.CourseAuthority;
import com.elnoren.mobile.fanya.CourseTeacher;
import com.elnoren.mobile.fanya.model.ClassManageGroup;

import app.core.mobile.task.TaskDataManager;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import lib.app.core.net.Backend;
import lib.core.scan.ImageDecoder;

@RunWith(RobolectricTestRunner.class)
public class ClassroomAdminScreensTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void discussionSettingShowsTheTimeAndGivesBackTheChoice() {
        // 97,500,000 ms is 97,500 s: one day is 86,400 s, leaving 11,100 s, which is 3 h (10,800
        // s) plus 300 s, or 5 min, hence the label 1d3h5min.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDiscussionSettingActivity.class)
                .putExtra("time", 97_500_000L).putExtra("noAllowReply", 1);
        TopicDiscussionSettingActivity activity = Robolectric.buildActivity(TopicDiscussionSettingActivity.class, intent).setup().get();
        assertEquals("1d3h5min", ((TextView) activity.findViewById(R.id.tvSetTimeSign)).getText().toString());
        SwitchButton reply = activity.findViewById(R.id.reply_switch_button);
        // A noAllowReply of 1 shows the reply switch as on.
        assertTrue(reply.isChecked());
        reply.setChecked(false);
        // The back press, not a save button, hands the settings back: the time returns unchanged,
        // and the switch turned off gives noAllowReply 0.
        activity.onBackPressed();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(97_500_000L, result.getLongExtra("time", 0));
        assertEquals(0, result.getIntExtra("noAllowReply", -1));
    }

    @Test
    public void renamingATaskPostsTheNameAndGivesBackTheTask() throws Exception {
        backend.answer("apis/active/rename", "{\"result\":1,\"msg\":\"ok\"}");
        ClassPPT task = new ClassPPT();
        task.setAid(42);
        task.setTitle("Week 1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MissionNameEditActivity.class).putExtra("task", task);
        final MissionNameEditActivity activity = Robolectric.buildActivity(MissionNameEditActivity.class, intent).setup().get();
        // The surrounding spaces are trimmed before both the post and the returned task's title.
        activity.nameEdit.setText("  Week 2 ");
        activity.saveButton.performClick();
        Backend.waitFor(() -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Week 2", ((ClassPPT) shadowOf(activity).getResultIntent().getParcelableExtra("task")).getTitle());
        String posted = backend.standIn.posted.get(0);
        // activeId carries the task's aid 42, and the trimmed name is percent-encoded.
        assertTrue(posted, posted.contains("activeId=42") && posted.contains("newName=Week%202"));
    }

    @Test
    public void anEmptyTaskNameIsNotSent() {
        ClassPPT task = new ClassPPT();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MissionNameEditActivity.class).putExtra("task", task);
        MissionNameEditActivity activity = Robolectric.buildActivity(MissionNameEditActivity.class, intent).setup().get();
        // A name of only spaces trims to empty, which shows the rename_ppt_task toast.
        activity.nameEdit.setText("   ");
        activity.saveButton.performClick();
        assertEquals(activity.getString(R.string.rename_ppt_task), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.standIn.posted.isEmpty());
    }

    @Test
    public void aScannedScreenOpensWithTheWayBackToMissionControl() {
        Clazz clazz = new Clazz();
        clazz.id = "c7";
        // The cast selects the Parcelable overload of putExtra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MissionControlActivity.class).putExtra("clazz", (android.os.Parcelable) clazz);
        MissionControlActivity activity = Robolectric.buildActivity(MissionControlActivity.class, intent).setup().get();
        activity.findViewById(R.id.iv_scan).performClick();
        // Tapping the scan icon starts the scanner for a result with ImageDecoder.ACTION_SCAN.
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ImageDecoder.ACTION_SCAN, scan.getAction());
        // Hands a scanned address back as if the scanner had returned it.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "https://screen.example/s?id=1"));
        WebViewerParams params = shadowOf(activity).getNextStartedActivity().getParcelableExtra("webViewerParams");
        assertTrue(params.getUrl(), params.getUrl().startsWith("https://screen.example/s?id=1&backurl=https%3A%2F%2F"));
    }

    @Test
    public void theIntroductionShowsReadOnlyAndItsOkButtonStopsAtItsHiddenColour() {
        Course course = new Course();
        course.id = "k1";
        course.infocontent = "Old";
        // The default CourseAuthority is passed; with it the old text is shown and the right
        // button stays GONE.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditCourseIntroduceActivity.class)
                .putExtra("course", (android.os.Parcelable) course).putExtra("courseAuthority", new CourseAuthority());
        final EditCourseIntroduceActivity activity = Robolectric.buildActivity(EditCourseIntroduceActivity.class, intent).setup().get();
        assertEquals("Old", activity.contentEdit.getText().toString());
        assertEquals(android.view.View.GONE, activity.rightButton.getVisibility());
        // with the right to set the course, a change shows the OK button in the colour "" (hidden)
        activity.authority.setCourseset(1);
        // The text is changed only after the right is granted, so the change handler runs under
        // it; the test expects that handler to end in StringIndexOutOfBoundsException.
        assertThrows(StringIndexOutOfBoundsException.class, () -> activity.contentEdit.setText("Mechanics"));
    }

    @Test
    public void aFolderInAPrivateFolderIsCreatedPrivate() throws Exception {
        backend.answer("widget/teachingPlan/createPPTFolder", "{\"result\":1,\"msg\":\"created\"}");
        Course course = new Course();
        course.id = "k1";
        ClassPPT parent = new ClassPPT();
        parent.setAid(9);
        // Marking the parent private is what hides the public or private choice on the new-folder
        // screen.
        parent.setShareType(CreatePptFolderActivity.SHARE_TYPE_PRIVATE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreatePptFolderActivity.class)
                .putExtra("course", (android.os.Parcelable) course).putExtra("folder", parent);
        final CreatePptFolderActivity activity = Robolectric.buildActivity(CreatePptFolderActivity.class, intent).setup().get();
        assertEquals(android.view.View.GONE, activity.publicStateGroup.getVisibility());
        activity.nameInput.setText("Slides");
        activity.toolbar.getRightAction().performClick();
        Backend.waitFor(() -> activity.isFinishing());
        assertEquals("created", ShadowToast.getTextOfLatestToast());
        String posted = backend.standIn.posted.get(0);
        // The new folder takes the parent's privacy, posted as shareType=2, and the parent's aid 9
        // as parentFolderId.
        assertTrue(posted, posted.contains("name=Slides") && posted.contains("shareType=2") && posted.contains("parentFolderId=9"));
    }

    @Test
    public void aNewTaskGroupJoinsBothTaskLists() throws Exception {
        // The reply's id and name become the new task group.
        backend.answer("apis/active/group/create", "{\"result\":1,\"data\":{\"id\":\"g1\",\"name\":\"Labs\"}}");
        Course course = new Course();
        course.id = "k1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateTaskGroupActivity.class)
                .putExtra("course", (android.os.Parcelable) course);
        final CreateTaskGroupActivity activity = Robolectric.buildActivity(CreateTaskGroupActivity.class, intent).setup().get();
        activity.nameInput.setText("Labs");
        // the confirm button's handler also hides the keyboard of the focused view, which a test window lacks
        java.lang.reflect.Method submit = CreateTaskGroupActivity.class.getDeclaredMethod("submitGroup");
        submit.setAccessible(true);
        submit.invoke(activity);
        Backend.waitFor(() -> activity.isFinishing());
        // The created group is read back from TaskDataManager's task map, where it is expected as
        // the last item of the first list.
        java.util.List<ClassTaskItem> first = TaskDataManager.getInstance(activity).getTaskMap().get(TaskDataManager.KEY_FIRST_LIST);
        assertEquals("g1", first.get(first.size() - 1).getTaskGroup().getId());
        assertTrue(backend.standIn.posted.get(0).contains("courseId=k1"));
    }

    @Test
    public void aNewStudentGroupIsGivenBackWithItsId() throws Exception {
        // The reply carries only the new groupId; the name in the returned group comes from the
        // input.
        backend.answer("teachingClassPhoneManage/phone/createClsInnerGroup", "{\"result\":1,\"data\":{\"groupId\":5}}");
        Course course = new Course();
        course.id = "k1";
        Clazz clazz = new Clazz();
        clazz.id = "c7";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassManageGroupEditActivity.class)
                .putExtra("course", (android.os.Parcelable) course).putExtra("class", clazz)
                .putExtra(ClassManageGroupEditActivity.EXTRA_MODE, ClassManageGroupEditActivity.MODE_CREATE);
        final ClassManageGroupEditActivity activity = Robolectric.buildActivity(ClassManageGroupEditActivity.class, intent).setup().get();
        activity.nameEdit.setText("Team A");
        activity.confirmButton.performClick();
        Backend.waitFor(() -> activity.isFinishing());
        ClassManageGroup group = shadowOf(activity).getResultIntent().getParcelableExtra("group");
        assertEquals(5, group.getGroupId());
        assertEquals("Team A", group.getGroupName());
        // The space in "Team A" is encoded as %20.
        assertTrue(backend.standIn.posted.get(0).contains("clsInnerGroupName=Team%20A"));
    }

    @Test
    public void turningOffATeachersRightSavesAllRights() throws Exception {
        // The permission reply turns on every right except courseset.
        backend.answer("teachingClassPhoneManage/phone/courseManage-permissionSettings",
                "{\"status\":true,\"homework\":1,\"examine\":1,\"courseset\":0,\"information\":1,\"statistics\":1,\"notice\":1,\"discuss\":1}");
        backend.answer("widget/courseClassConfig/getCourseManageStatus", "{\"result\":1,\"data\":{\"show\":1,\"hasPermission\":1}}");
        Course course = new Course();
        course.id = "k1";
        CourseTeacher teacher = new CourseTeacher();
        teacher.personId = "p3";
        teacher.role = 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseAuthoritySettingActivity.class)
                .putExtra("course", (android.os.Parcelable) course).putExtra("teacher", teacher);
        final CourseAuthoritySettingActivity activity = Robolectric.buildActivity(CourseAuthoritySettingActivity.class, intent).setup().get();
        // Loading is done when eight settings rows exist; the last one, at index 7, is the
        // sync-class-room entry.
        Backend.waitFor(() -> activity.shownSettings.size() == 8);
        assertEquals(activity.getString(R.string.manage_sync_class_room), activity.shownSettings.get(7).getTitle());
        // A spec of 0 is UNSPECIFIED, and the layout pass that follows binds the rows so position
        // 3 has a holder.
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 480, 800);
        app.main.mobile.course.ui.AuthorityAdapter.ViewHolder homework =
                (app.main.mobile.course.ui.AuthorityAdapter.ViewHolder) activity.recyclerView.findViewHolderForAdapterPosition(3);
        assertEquals(activity.getString(R.string.manage_work), homework.title.getText().toString());
        // Toggling one switch saves at once with no confirm step, and the body carries every
        // right, so the unchanged courseset=0 is sent beside homework=0.
        homework.toggle.setChecked(false);
        Backend.waitFor(() -> !backend.standIn.posted.isEmpty());
        String posted = backend.standIn.posted.get(0);
        assertTrue(posted, posted.contains("teacherId=p3") && posted.contains("homework=0") && posted.contains("courseset=0"));
    }

    @Test
    public void choosingAnotherGroupMovesTheStudent() throws Exception {
        backend.answer("teachingClassPhoneManage/phone/fetchClsDetail_client",
                "{\"result\":1,\"data\":{\"group\":[{\"groupId\":1,\"groupName\":\"A\"},{\"groupId\":2,\"groupName\":\"B\"}]}}");
        backend.answer("teachingClassPhoneManage/phone/updateGroup", "{\"result\":1}");
        Course course = new Course();
        course.id = "k1";
        Clazz clazz = new Clazz();
        clazz.id = "c7";
        ClassManageGroup current = new ClassManageGroup();
        current.setGroupId(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassManageChooseGroupActivity.class)
                .putExtra("course", (android.os.Parcelable) course).putExtra("class", clazz)
                .putExtra("group", current).putExtra("userId", "u9");
        final ClassManageChooseGroupActivity activity = Robolectric.buildActivity(ClassManageChooseGroupActivity.class, intent).setup().get();
        Backend.waitFor(() -> activity.groups.size() == 2);
        activity.groupList.measure(0, 0);
        activity.groupList.layout(0, 0, 480, 800);
        ((ClassManageChooseGroupActivity.GroupViewHolder) activity.groupList.findViewHolderForAdapterPosition(1)).containerView.performClick();
        Backend.waitFor(() -> activity.isFinishing());
        // The result hands back the moved user's id.
        assertEquals("u9", shadowOf(activity).getResultIntent().getStringExtra("userId"));
        String posted = backend.standIn.posted.get(0);
        assertTrue(posted, posted.contains("userId=u9") && posted.contains("groupId=2"));
    }

    @Test
    public void pickedPptsComeBackWhenTheScreenCloses() throws Exception {
        backend.answer("widget/teachingPlan/getPPTFileList", "{\"result\":1,\"data\":"
                + "\"[{\\\"aid\\\":3,\\\"title\\\":\\\"Week 1\\\",\\\"type\\\":1},{\\\"aid\\\":4,\\\"title\\\":\\\"Intro\\\"}]\"}");
        Course course = new Course();
        course.id = "k1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassPPTActivity.class)
                .putExtra("course", (android.os.Parcelable) course);
        final ClassPPTActivity activity = Robolectric.buildActivity(ClassPPTActivity.class, intent).setup().get();
        Backend.waitFor(() -> activity.pptFragment.items.size() == 2);
        // Opening entry 0 leaves the top list, and the back press after it must return to the list
        // rather than close the screen.
        activity.pptFragment.open(activity.pptFragment.items.get(0));
        assertTrue(!activity.backHandler.canGoBack());
        activity.onBackPressed();
        assertTrue(!activity.isFinishing());
        // Going back reloads the top list, so the test waits for its two entries again.
        Backend.waitFor(() -> activity.pptFragment.items.size() == 2);
        activity.pptFragment.listView.measure(0, 0);
        activity.pptFragment.listView.layout(0, 0, 480, 800);
        // Clicking row 1 selects aid 4.
        activity.pptFragment.listView.findViewHolderForAdapterPosition(1).itemView.performClick();
        activity.onBackPressed();
        // The picks come back inside a bundle extra named data, under selectedList.
        java.util.ArrayList<ClassPPT> picked = shadowOf(activity).getResultIntent().getBundleExtra("data").getParcelableArrayList("selectedList");
        assertEquals(1, picked.size());
        assertEquals(4, picked.get(0).getAid());
    }

    @Test
    public void pptsMoveToTheFolderPickedForThem() throws Exception {
        backend.answer("widget/teachingPlan/movePPTFiles", "{\"result\":1,\"msg\":\"moved\"}");
        ClassPPT first = new ClassPPT();
        first.setAid(4);
        ClassPPT second = new ClassPPT();
        second.setAid(5);
        // The PPTs to edit arrive as a sticky EventBus event posted before the activity starts, so
        // the event is already there when the activity is created.
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(
                new lib.app.mobile.course.EditTaskListEvent(new java.util.ArrayList<>(java.util.Arrays.asList(first, second))));
        Course course = new Course();
        course.id = "k1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditAllPptTaskActivity.class)
                .putExtra("course", (android.os.Parcelable) course);
        final EditAllPptTaskActivity activity = Robolectric.buildActivity(EditAllPptTaskActivity.class, intent).setup().get();
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 480, 800);
        ((lib.app.mobile.course.adapter.PptTaskAdapter.ViewHolder) activity.recyclerView.findViewHolderForAdapterPosition(0)).checkBox.performClick();
        activity.moveButton.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Moving first opens PptFolderListActivity for a result.
        assertEquals(PptFolderListActivity.class.getName(), picker.getComponent().getClassName());
        ClassPPT folder = new ClassPPT();
        folder.setAid(9);
        android.os.Bundle picked = new android.os.Bundle();
        picked.putParcelableArrayList("selectedList", new java.util.ArrayList<>(java.util.Collections.singletonList(folder)));
        // The folder choice is delivered with RESULT_CANCELED yet carries a selection; the move
        // still follows, so the screen acts on the data bundle whatever the result code.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, new Intent().putExtra("data", picked));
        // The moved PPT leaves allPpts, so only aid 5 remains.
        Backend.waitFor(() -> activity.allPpts.size() == 1);
        assertEquals(5, activity.allPpts.get(0).getAid());
        String posted = backend.standIn.posted.get(0);
        assertTrue(posted, posted.contains("activeIds=4") && posted.contains("toFileId=9") && posted.contains("courseId=k1"));
    }

    /**
     * Stubs both weight endpoints, opens the weight screen for a course with one class, c7, and
     * returns once three weight items have loaded. examShare sets the exam proportion, so a caller
     * can make the total 100 or not.
     */
    private CourseWeightActivity openWeights(String examShare) throws Exception {
        backend.answer("scoreAnalysis/phone/getweights", "{\"result\":1,\"data\":{\"flagConfig\":{\"title\":\"Count\",\"flag\":1},"
                + "\"list\":[{\"title\":\"Homework\",\"proportion\":{\"key\":\"work\",\"value\":\"60%\"}},"
                + "{\"title\":\"Exams\",\"proportion\":{\"key\":\"exam\",\"value\":\"" + examShare + "\"},"
                + "\"config\":[{\"key\":\"examCount\",\"title\":\"Exams\",\"value\":2}]}]}}");
        backend.answer("scoreAnalysis/phone/setWeights", "{\"status\":true,\"msg\":\"saved\"}");
        Course course = new Course();
        course.id = "k1";
        Clazz clazz = new Clazz();
        clazz.id = "c7";
        clazz.name = "Class 1";
        // This class is the one the save posts as classId=c7.
        course.clazzList.add(clazz);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseWeightActivity.class)
                .putExtra("course", (android.os.Parcelable) course);
        final CourseWeightActivity activity = Robolectric.buildActivity(CourseWeightActivity.class, intent).setup().get();
        Backend.waitFor(() -> activity.weightItems.size() == 3);
        return activity;
    }

    @Test
    public void weightsAddingUpToAHundredAreSaved() throws Exception {
        final CourseWeightActivity activity = openWeights("40%");
        activity.rightButton.performClick();
        Backend.waitFor(() -> activity.isFinishing());
        String posted = backend.standIn.posted.get(0);
        assertTrue(posted, posted.contains("classId=c7") && posted.contains("flag=1")
                && posted.contains("analysisWeight=" + android.net.Uri.encode("{\"work\":60,\"exam\":40,\"examCount\":2}")));
    }

    @Test
    public void aCourseWithNoClassOpensItsWeightsEmpty() {
        Course course = new Course();
        course.id = "k1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseWeightActivity.class)
                .putExtra("course", (android.os.Parcelable) course);
        CourseWeightActivity activity = Robolectric.buildActivity(CourseWeightActivity.class, intent).setup().get();
        assertTrue(!activity.isFinishing());
        // The screen stays open with an empty weight list instead of loading.
        assertTrue(activity.weightItems.isEmpty());
    }

    @Test
    public void weightsNotAddingUpToAHundredAreNotSaved() throws Exception {
        CourseWeightActivity activity = openWeights("30%");
        activity.rightButton.performClick();
        // 60% + 30% is 90, so saving shows a dialog and posts nothing.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertTrue(backend.standIn.posted.isEmpty());
    }
}
