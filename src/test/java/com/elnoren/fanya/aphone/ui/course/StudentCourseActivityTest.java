/*
 * Robolectric tests for a student's course screen, built from a Clazz extra and filled from
 * stubbed class, membership, knowledge and mission answers that signIn registers before each test.
 * A member gets three pages (missions, chapters, details) and a toolbar action that opens the
 * class list. Someone with no membership gets a chapters-only preview. The tests wait on
 * background loads with Backend.waitFor, then lay out RecyclerViews to read their rows.
 */
package com.elnoren.fanya.aphone.ui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elnoren.fanya.aphone.ui.chapter.detail.ui.ChapterDetailActivity;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.R;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import lib.app.core.net.Backend;
import lib.core.course.common.ui.pages.ClazzListActivity;
import lib.core.course.common.ui.pages.KnowledgeFragment;
import lib.core.course.common.ui.pages.MissionFragment;

@RunWith(RobolectricTestRunner.class)
public class StudentCourseActivityTest {
    @Rule
    public Backend backend = new Backend();

    /**
     * Runs before every test: saves account uid 7 and stubs the membership, class and node
     * answers. A test may register its own answer for a path afterwards, as the preview test does.
     */
    @Before
    public void signIn() throws Exception {
        AccountManager.getInstance().saveAccount(new com.google.gson.Gson().fromJson("{\"uid\":\"7\",\"puid\":\"7\",\"fid\":\"100\"}", Account.class));
        backend.answer("gas/clazzperson", "{\"data\":[{\"clazzid\":\"k1\",\"personid\":\"p9\"}]}");
        // One class, k1 "Class A", marked started, with course c1 "Physics" taught by "Dr. Li".
        // The course has two top-level chapters (parentnodeid "0", layer 1), labelled 1 and 2 and
        // ordered by indexorder.
        backend.answer("gas/clazz", "{\"data\":[{\"id\":\"k1\",\"name\":\"Class A\",\"isstart\":true,\"course\":{\"data\":[{\"id\":\"c1\","
                + "\"name\":\"Physics\",\"teacherfactor\":\"Dr. Li\",\"knowledge\":{\"data\":["
                + "{\"id\":\"n1\",\"name\":\"Intro\",\"parentnodeid\":\"0\",\"layer\":1,\"indexorder\":1,\"label\":\"1\"},"
                + "{\"id\":\"n2\",\"name\":\"Motion\",\"parentnodeid\":\"0\",\"layer\":1,\"indexorder\":2,\"label\":\"2\"}]}}]}}]}");
        // Both nodes are answered with status open.
        backend.answer("knowledge/nodes", "{\"data\":[{\"id\":\"n1\",\"status\":\"open\"},{\"id\":\"n2\",\"status\":\"open\"}]}");
    }

    /**
     * Only the ids and course name go in the intent; everything else comes from the stubbed
     * answers.
     */
    static StudentCourseActivity open() {
        Clazz clazz = new Clazz();
        clazz.id = "k1";
        clazz.course = new Course();
        clazz.course.id = "c1";
        clazz.course.name = "Physics";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentCourseActivity.class).putExtra("clazz", clazz);
        return Robolectric.buildActivity(StudentCourseActivity.class, intent).setup().get();
    }

    /**
     * Lays the list out at an exact size so its view holders exist before one is fetched.
     */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Casts the row itself to TextView, so it works only for lists whose item view is a TextView.
     */
    static String text(RecyclerView list, int position) {
        return ((TextView) row(list, position)).getText().toString();
    }

    @Test
    public void aStudentsCourseShowsItsMissionsChaptersDetailsAndClasses() throws Exception {
        backend.answer("v2/ppt/activeAPI/taskactivelist", "{\"result\":1,\"data\":[{\"title\":\"Sign in\"},{\"title\":\"Quiz\"}]}");
        final StudentCourseActivity activity = open();
        // Three pages appear only once membership is known, so the test waits for the count
        // instead of reading it right after open().
        Backend.waitFor(() -> activity.pagerAdapter.getCount() == 3);
        assertEquals("Missions", activity.pagerAdapter.getPageTitle(0));
        assertEquals("Chapters", activity.pagerAdapter.getPageTitle(1));
        assertEquals("Details", activity.pagerAdapter.getPageTitle(2));
        assertEquals("Physics", activity.toolbar.getTitleView().getText().toString());

        final MissionFragment missions = (MissionFragment) activity.pagerAdapter.getItem(0);
        // Waits for the missions to load and for the fragment's list view to exist, since either
        // may lag the other.
        Backend.waitFor(() -> missions.isMissionsLoaded() && missions.listView != null);
        assertEquals("Sign in", text(missions.listView, 0));
        assertEquals("Quiz", text(missions.listView, 1));
        // The node request is already recorded at this point, but setCourseIos may come later, so
        // that one is waited for.
        assertTrue(backend.standIn.posted.toString().contains("knowledge/nodes"));
        Backend.waitFor(() -> backend.standIn.posted.toString().contains("apis/course/setCourseIos"));

        KnowledgeFragment chapters = (KnowledgeFragment) activity.pagerAdapter.getItem(1);
        // Chapter rows join label and name, so label "1" and name "Intro" give "1 Intro".
        assertEquals("1 Intro", text(chapters.listView, 0));
        assertEquals("2 Motion", text(chapters.listView, 1));
        // Clicking the second chapter opens its detail screen with knowledgeId n2, the class id k1
        // and comefrom "student".
        row(chapters.listView, 1).performClick();
        Intent chapter = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChapterDetailActivity.class.getName(), chapter.getComponent().getClassName());
        assertEquals("n2", chapter.getStringExtra("knowledgeId"));
        assertEquals("k1", chapter.getStringExtra("clazzId"));
        assertEquals("student", chapter.getStringExtra("comefrom"));

        // The details page shows the teacher and class name taken from the class answer.
        View details = activity.pagerAdapter.getItem(2).getView();
        assertEquals("Dr. Li", ((TextView) details.findViewById(R.id.tv_detail_teacher)).getText().toString());
        assertEquals("Class A", ((TextView) details.findViewById(R.id.tv_detail_clazz)).getText().toString());

        activity.toolbar.getRightAction().performClick();
        Intent classes = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClazzListActivity.class.getName(), classes.getComponent().getClassName());
        // Building the class list from the captured intent shows "Class A" as its first row.
        ClazzListActivity list = Robolectric.buildActivity(ClazzListActivity.class, classes).setup().get();
        assertEquals("Class A", text(list.listView, 0));
    }

    @Test
    public void someoneOutsideTheClassPreviewsOnlyTheChapters() throws Exception {
        // Re-answers the membership path with no entries, after signIn's answer, so the user is
        // not in class k1.
        backend.answer("gas/clazzperson", "{\"data\":[]}");
        final StudentCourseActivity activity = open();
        // A non-member gets only the chapters page, with the tab indicator and the class list
        // action hidden, and preview set.
        Backend.waitFor(() -> activity.pagerAdapter.getCount() == 1);
        assertEquals("Chapters", activity.pagerAdapter.getPageTitle(0));
        assertEquals(View.GONE, activity.tabIndicator.getVisibility());
        assertEquals(View.GONE, activity.toolbar.getRightAction().getVisibility());
        assertTrue(activity.preview);
    }

    @Test
    public void aMissionAnswerWithResultZeroShowsItsMsg() throws Exception {
        // A mission answer with result 0 shows its msg as a toast.
        backend.answer("v2/ppt/activeAPI/taskactivelist", "{\"result\":0,\"msg\":\"Class closed\"}");
        open();
        Backend.waitFor(() -> "Class closed".equals(ShadowToast.getTextOfLatestToast()));
    }
}
