/*
 * Robolectric tests that flip the chapter numbering switch of the chapter setting screen against a
 * stubbed backend, then check what was posted and what the screen hands back on back press. Both
 * tests open the screen through open() with course c1 whose bulletformat is "Dot", and the switch
 * starts unchecked. One test has the server accept the change, the other has it refuse.
 */
package com.elnoren.fanya.aphone.ui.course;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.elnoren.fanya.common.model.Course;

import java.io.File;
import java.nio.file.Files;

import lib.app.core.net.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CourseChapterSettingActivityTest {
    /**
     * Each test registers its answer for a request path on this rule before the screen sends that
     * request; the posted form data is read back from posted.txt under the rule's root.
     */
    @Rule
    public Backend backend = new Backend();

    private CourseChapterSettingActivity open() {
        Course course = new Course();
        course.id = "c1";
        course.bulletformat = "Dot";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseChapterSettingActivity.class)
                .putExtra("course", course);
        return Robolectric.buildActivity(CourseChapterSettingActivity.class, intent).setup().get();
    }

    @Test
    public void numberingIsTurnedOnWhenTheServerAgrees() throws Exception {
        // Registered before open() so the stub is ready when the switch change sends the request.
        backend.answer("edit/coursebulletFormat", "{\"result\":1}");
        final CourseChapterSettingActivity activity = open();
        assertFalse(activity.numberSwitchButton.isChecked());

        activity.numberSwitchButton.setChecked(true);
        // Polls for both conditions together, so it does not stop early when the loading view is
        // hidden but showNumber has not been set yet.
        Backend.waitFor(() -> activity.loadingView.getVisibility() == View.GONE && activity.showNumber);
        String posted = new String(Files.readAllBytes(new File(backend.getRoot(), "posted.txt").toPath()));
        // Passing the posted text as the message shows the whole form data when the check fails.
        assertTrue(posted, posted.contains("courseId=c1") && posted.contains("isHiddenVal=false"));
        activity.onBackPressed();
        // The default of false makes a missing "show" extra fail the check, so only an explicit
        // true passes.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("show", false));
    }

    @Test
    public void aRefusedChangeLeavesNumberingOff() throws Exception {
        backend.answer("edit/coursebulletFormat", "{\"result\":0,\"msg\":\"not allowed\"}");
        final CourseChapterSettingActivity activity = open();
        activity.numberSwitchButton.setChecked(true);
        // After the refusal the switch must flip back to unchecked on its own, and the loading
        // view must also be hidden, before the posted data is read.
        Backend.waitFor(() -> !activity.numberSwitchButton.isChecked());
        Backend.waitFor(() -> activity.loadingView.getVisibility() == View.GONE);
        String posted = new String(Files.readAllBytes(new File(backend.getRoot(), "posted.txt").toPath()));
        assertFalse(posted, posted.contains("isHiddenVal=true"));
        activity.onBackPressed();
        // The default of true makes a missing extra fail here, so the screen must report false
        // explicitly.
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("show", true));
    }
}
