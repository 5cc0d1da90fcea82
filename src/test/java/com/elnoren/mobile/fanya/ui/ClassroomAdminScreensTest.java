package com.elnoren.mobile.fanya.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.R;
import com.elnoren.mobile.fanya.ClassPPT;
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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDiscussionSettingActivity.class)
                .putExtra("time", 97_500_000L).putExtra("noAllowReply", 1);
        TopicDiscussionSettingActivity activity = Robolectric.buildActivity(TopicDiscussionSettingActivity.class, intent).setup().get();
        assertEquals("1d3h5min", ((TextView) activity.findViewById(R.id.tvSetTimeSign)).getText().toString());
        SwitchButton reply = activity.findViewById(R.id.reply_switch_button);
        assertTrue(reply.isChecked());
        reply.setChecked(false);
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
        activity.nameEdit.setText("  Week 2 ");
        activity.saveButton.performClick();
        Backend.waitFor(() -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Week 2", ((ClassPPT) shadowOf(activity).getResultIntent().getParcelableExtra("task")).getTitle());
        String posted = backend.standIn.posted.get(0);
        assertTrue(posted, posted.contains("activeId=42") && posted.contains("newName=Week%202"));
    }

    @Test
    public void anEmptyTaskNameIsNotSent() {
        ClassPPT task = new ClassPPT();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MissionNameEditActivity.class).putExtra("task", task);
        MissionNameEditActivity activity = Robolectric.buildActivity(MissionNameEditActivity.class, intent).setup().get();
        activity.nameEdit.setText("   ");
        activity.saveButton.performClick();
        assertEquals(activity.getString(R.string.rename_ppt_task), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.standIn.posted.isEmpty());
    }

    @Test
    public void aScannedScreenOpensWithTheWayBackToMissionControl() {
        Clazz clazz = new Clazz();
        clazz.id = "c7";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MissionControlActivity.class).putExtra("clazz", (android.os.Parcelable) clazz);
        MissionControlActivity activity = Robolectric.buildActivity(MissionControlActivity.class, intent).setup().get();
        activity.findViewById(R.id.iv_scan).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ImageDecoder.ACTION_SCAN, scan.getAction());
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "https://screen.example/s?id=1"));
        WebViewerParams params = shadowOf(activity).getNextStartedActivity().getParcelableExtra("webViewerParams");
        assertTrue(params.getUrl(), params.getUrl().startsWith("https://screen.example/s?id=1&backurl=https%3A%2F%2F"));
    }

    @Test
    public void savingTheIntroductionPostsItAndGivesBackTheCourse() throws Exception {
        backend.answer("apis/course/updateCourseInfo", "{\"status\":true}");
        Course course = new Course();
        course.id = "k1";
        course.infocontent = "Old";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditCourseIntroduceActivity.class).putExtra("course", (android.os.Parcelable) course);
        final EditCourseIntroduceActivity activity = Robolectric.buildActivity(EditCourseIntroduceActivity.class, intent).setup().get();
        assertEquals("Old", activity.contentEdit.getText().toString());
        activity.contentEdit.setText("Mechanics");
        activity.rightButton.performClick();
        Backend.waitFor(() -> activity.isFinishing());
        assertEquals("Mechanics", ((Course) shadowOf(activity).getResultIntent().getParcelableExtra("course")).infocontent);
        String posted = backend.standIn.posted.get(0);
        assertTrue(posted, posted.contains("infoContent=Mechanics") && posted.contains("courseId=k1"));
    }
}
