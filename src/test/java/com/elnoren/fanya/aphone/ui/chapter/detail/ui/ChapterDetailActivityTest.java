/*
 * Tests the chapter detail activity against backend answers registered by path. One test opens it
 * through CourseKnowledgeLauncher, shows the chapter's cards as tabs, swipes to the next chapter
 * and leaves through a confirm dialog. Another opens it for a student outside the class, and the
 * last registers no answers and expects a failure toast. Setup saves a signed-in account before
 * each test. The second gas/knowledge answer in the first test is the one the swipe fetches.
 */
package com.elnoren.fanya.aphone.ui.chapter.detail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.main.course.knowledge.CourseKnowledgeLauncher;
import lib.app.core.net.Backend;

@RunWith(RobolectricTestRunner.class)
public class ChapterDetailActivityTest {
    @Rule
    public Backend backend = new Backend();

    @Before
    public void signIn() {
        AccountManager.getInstance().saveAccount(new com.google.gson.Gson().fromJson("{\"uid\":\"7\",\"puid\":\"7\"}", Account.class));
    }

    /**
     * Launches through CourseKnowledgeLauncher from a plain host, then builds the activity from
     * the intent that was started, so the extras are exactly those the launcher writes.
     */
    static ChapterDetailActivity open(String knowledgeId) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CourseKnowledgeLauncher.launch(host, new JSONObject().put("knowledgeId", knowledgeId).put("courseId", "c1"), false);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(ChapterDetailActivity.class, intent).setup().get();
    }

    @Test
    public void aChapterOpensWithItsCardsAndSwipesOnToTheNextChapter() throws Exception {
        // The course holds n1 and n2 at layer 1 under parent 0, with index orders 1 and 2 and
        // labels 1 and 2, which gives the chapter order used by the swipe.
        backend.answer("gas/course", "{\"data\":[{\"id\":\"c1\",\"name\":\"Physics\",\"knowledge\":{\"data\":["
                + "{\"id\":\"n1\",\"name\":\"Intro\",\"parentnodeid\":\"0\",\"layer\":1,\"indexorder\":1,\"label\":\"1\"},"
                + "{\"id\":\"n2\",\"name\":\"Motion\",\"parentnodeid\":\"0\",\"layer\":1,\"indexorder\":2,\"label\":\"2\"}]}}]}");
        // n1 has two cards; d2 has an empty title, which checks the placeholder page title.
        backend.answer("gas/knowledge", "{\"data\":[{\"id\":\"n1\",\"name\":\"Intro\",\"card\":{\"data\":["
                + "{\"id\":\"d1\",\"title\":\"Video\",\"description\":\"<p>a</p>\"},{\"id\":\"d2\",\"title\":\"\",\"description\":\"<p>b</p>\"}]}}]}");
        final ChapterDetailActivity activity = open("n1");
        // The header joins the label and the name, so n1 shows as 1 Intro.
        Backend.waitFor(() -> "1 Intro".equals(activity.chapterNameView.getText().toString()));
        assertEquals(View.VISIBLE, activity.tabLayout.getVisibility());
        assertEquals("Video", activity.pagerAdapter.getPageTitle(0));
        // The card with an empty title gets this placeholder string as its page title.
        assertEquals("无标题", activity.pagerAdapter.getPageTitle(1));
        assertEquals(View.GONE, activity.editBarLayout.getVisibility());

        backend.answer("gas/knowledge", "{\"data\":[{\"id\":\"n2\",\"name\":\"Motion\",\"card\":{\"data\":[]}}]}");
        // A forward swipe from n1 moves to n2, the chapter with the next index order.
        activity.onChapterSwiped(true);
        Backend.waitFor(() -> "2 Motion".equals(activity.chapterNameView.getText().toString()));
        assertEquals(View.GONE, activity.tabLayout.getVisibility());
        // With no cards the tabs are hidden, yet the pager still holds one page.
        assertEquals(1, activity.pagerAdapter.getCount());

        // Back first shows a confirm dialog; the activity finishes only after its positive button
        // is clicked and the looper runs.
        activity.onBackPressed();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aStudentOutsideTheClassSeesTheChapterWithoutDiscussing() throws Exception {
        // An empty class member list is the case where the student is outside the class.
        backend.answer("gas/clazzperson", "{\"data\":[]}");
        backend.answer("gas/clazz", "{\"data\":[{\"id\":\"k1\",\"course\":{\"data\":[{\"id\":\"c1\",\"name\":\"Physics\","
                + "\"bulletformat\":\"Dot\",\"knowledge\":{\"data\":[{\"id\":\"n1\",\"name\":\"Intro\",\"parentnodeid\":\"0\",\"layer\":1,\"label\":\"1\"}]}}]}}]}");
        backend.answer("gas/knowledge", "{\"data\":[{\"id\":\"n1\",\"name\":\"Intro\",\"card\":{\"data\":[]}}]}");
        // Built directly with clazzId and comefrom set to student, instead of going through the
        // launcher.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ChapterDetailActivity.class)
                .putExtra("knowledgeId", "n1").putExtra("courseId", "c1").putExtra("clazzId", "k1").putExtra("comefrom", "student");
        final ChapterDetailActivity activity = Robolectric.buildActivity(ChapterDetailActivity.class, intent).setup().get();
        // Here the header is only the name, Intro, unlike the 1 Intro shown in the first test.
        Backend.waitFor(() -> "Intro".equals(activity.chapterNameView.getText().toString()));
        // The role is ACTION_WATCH, and the toolbar's second right action and the edit bar are
        // both hidden.
        assertEquals(ChapterDetailActivity.ACTION_WATCH, activity.viewModel.getChapterState().getRole());
        assertEquals(View.GONE, activity.toolbar.getRightAction2().getVisibility());
        assertEquals(View.GONE, activity.editBarLayout.getVisibility());
    }

    @Test
    public void aCourseThatFailsToLoadIsToldAndShowsNoChapter() throws Exception {
        // No answers are registered, so loading the course fails; the test waits for the failure
        // toast, and the header stays empty.
        final ChapterDetailActivity activity = open("n1");
        Backend.waitFor(() -> "连接服务器失败，请稍后重试!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", activity.chapterNameView.getText().toString());
    }
}
