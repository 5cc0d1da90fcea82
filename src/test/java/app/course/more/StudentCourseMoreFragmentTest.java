/*
 * Tests StudentCourseMoreFragment hosted in FragmentContainerActivity. Before each test, a
 * signed-in account and the current course and class are set in static holders, and the Backend
 * rule answers the class contents under the course id k1. The tests read the fragment's contents
 * and RecyclerView rows and click the resource entry. They reload by detaching and reattaching the
 * fragment, and check the toasts for a missing class and a refused answer. signIn and clear set
 * and reset that shared static state, so each test starts from the same account and class.
 */
package app.course.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.library.app.FragmentContainerActivity;
import com.elnoren.mobile.fanya.ui.StudentResourceActivity;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.main.course.knowledge.holder.CurrentCourseHolder;
import lib.app.core.net.Backend;

/** The student course's "more" page: the class's contents from the server and its entries. */
@RunWith(RobolectricTestRunner.class)
public class StudentCourseMoreFragmentTest {
    @Rule
    public Backend backend = new Backend();

    @Before
    public void signIn() {
        // Saves uid and puid 7 as the current account.
        AccountManager.getInstance().saveAccount(new Gson().fromJson("{\"uid\":\"7\",\"puid\":\"7\"}", Account.class));
        CurrentCourseHolder.course = new Gson().fromJson("{\"id\":\"k1\",\"name\":\"Physics\"}", Course.class);
        // The class's course id is k1, matching the course, and the backend answers under that
        // key.
        CurrentCourseHolder.clazz = new Gson().fromJson("{\"id\":\"c1\",\"bbsid\":\"b1\",\"chatid\":\"g1\",\"course\":{\"id\":\"k1\"}}", Clazz.class);
    }

    @After
    public void clear() {
        // Resets the account manager and clears both holders so static state does not carry into
        // the next test.
        AccountManager.getInstance().setPending(true);
        CurrentCourseHolder.course = null;
        CurrentCourseHolder.clazz = null;
    }

    private static StudentCourseMoreFragment open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra(FragmentContainerActivity.FRAGMENT_KEY, StudentCourseMoreFragment.class);
        // setup() takes the activity through create, start and resume, so currentFragment is
        // already added when read.
        return (StudentCourseMoreFragment) Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get().currentFragment;
    }

    private static String text(RecyclerView list, int position) {
        // Measures and lays out the list at a fixed 1000x2000 so rows get holders;
        // findViewHolderForAdapterPosition returns null for a position that is not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        // Each content row's itemView is itself a TextView.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    @Test
    public void theClassContentsShowUnderTheEntriesAndResourcesOpen() throws Exception {
        backend.answer("k1", "{\"result\":1,\"data\":[{\"name\":\"Lab safety\"},{\"name\":\"Exam rules\"}]}");
        final StudentCourseMoreFragment fragment = open();
        // Idling the main looper on each poll lets the posted load result reach the fragment.
        Backend.waitFor(() -> {
            ShadowLooper.idleMainLooper();
            return fragment.contents.size() == 2;
        });
        RecyclerView list = fragment.getView().findViewById(com.elnoren.mobile.R.id.content_recyclerView);
        // Position 0 holds the header, so the two contents sit at 1 and 2.
        assertEquals("Lab safety", text(list, 1));
        assertEquals("Exam rules", text(list, 2));
        assertEquals(View.VISIBLE, fragment.header.contentsView.getVisibility());

        // The resource entry starts StudentResourceActivity with the current course's id as
        // courseId.
        fragment.header.resourceView.performClick();
        Intent resources = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(StudentResourceActivity.class.getName(), resources.getComponent().getClassName());
        assertEquals("k1", resources.getStringExtra("courseId"));
    }

    @Test
    public void contentsLoadedAgainReplaceTheRowsShown() throws Exception {
        backend.answer("k1", "{\"result\":1,\"data\":[{\"name\":\"Lab safety\"},{\"name\":\"Exam rules\"}]}");
        final StudentCourseMoreFragment fragment = open();
        Backend.waitFor(() -> fragment.contents.size() == 2);
        // A one-row answer replaces the two-row one before the reload.
        backend.answer("k1", "{\"result\":1,\"data\":[{\"name\":\"Lab safety\"}]}");
        FragmentManager manager = fragment.getActivity().getSupportFragmentManager();
        // Detaching and reattaching recreates the fragment's view, which loads again; the new rows
        // must replace the old two, not be appended.
        manager.beginTransaction().detach(fragment).commitNow();
        manager.beginTransaction().attach(fragment).commitNow();
        // Waits for any change from two, then asserts exactly one.
        Backend.waitFor(() -> fragment.contents.size() != 2);
        assertEquals(1, fragment.contents.size());
    }

    @Test
    public void withoutAClassThePageSaysSoAndCloses() {
        // With no current class, the activity finishes during setup and toasts the parameter-error
        // text.
        CurrentCourseHolder.clazz = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra(FragmentContainerActivity.FRAGMENT_KEY, StudentCourseMoreFragment.class);
        assertTrue(Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get().isFinishing());
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedAnswerShowsItsMsg() throws Exception {
        // result 0 with a msg: the msg text is what the fragment toasts.
        backend.answer("k1", "{\"result\":0,\"msg\":\"Class closed\"}");
        open();
        Backend.waitFor(() -> {
            ShadowLooper.idleMainLooper();
            return "Class closed".equals(ShadowToast.getTextOfLatestToast());
        });
    }
}
