/*
 * Checks that the course list's toolbar action starts MyCourseActivity, and that its
 * CourseFragment lists courses and classes from rows stored through CourseResourceDao. keep
 * inserts one stored row per call, owned by uid 7 like the saved account. row lays the list out
 * and reads one row's text. The test also checks that search narrows the list, back restores it,
 * and the class tab shows the class row.
 */
package com.elnoren.mobile.course.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.platform.mobile.course.CourseListActivity;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.mobile.dao.BaseDao;
import resource.db.CourseResourceDao;
import shared.app.mobile.course.ui.CourseFragment;

@RunWith(RobolectricTestRunner.class)
public class MyCourseActivityTest {
    /**
     * Owner 7 matches the uid of the account the test saves; cataid groups the row and key
     * identifies it.
     */
    private static void keep(String cataid, String key, String content) {
        Resource resource = new Resource();
        resource.setOwner("7");
        resource.setCataid(cataid);
        resource.setKey(key);
        resource.setContent(content);
        CourseResourceDao.getInstance(RuntimeEnvironment.getApplication()).insert(resource);
    }

    /**
     * Measures and lays out at 1000 by 2000 so the holder at the position exists, then reads its
     * item view as a TextView.
     */
    private static String row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    @Test
    public void theCourseListOpensTheUsersCoursesAndClassesKeptOnTheDevice() {
        Account account = new com.google.gson.Gson()
                .fromJson("{\"uid\":\"7\",\"puid\":\"7\"}", Account.class);
        AccountManager.getInstance().saveAccount(account);
        // Nulls the static helper and DAO instance so the next getInstance builds new ones for
        // this test.
        BaseDao.helper = null;
        CourseResourceDao.instance = null;
        keep("100000002", "c1", "{\"id\":\"c1\",\"name\":\"Physics\"}");
        keep("100000002", "c2", "{\"id\":\"c2\",\"name\":\"Chemistry\"}");
        // The class row nests its course's name; the class tab shows it before the class name, as
        // History Class A.
        keep("100000032", "k1", "{\"id\":\"k1\",\"name\":\"Class A\",\"course\":{\"name\":\"History\"}}");

        CourseListActivity list = Robolectric.buildActivity(CourseListActivity.class).setup().get();
        ((CToolbar) list.findViewById(R.id.toolbar)).getRightAction().performClick();
        assertEquals(MyCourseActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        MyCourseActivity activity = Robolectric.buildActivity(MyCourseActivity.class).setup().get();
        CourseFragment fragment = (CourseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flContainer);
        assertEquals("Physics", row(fragment.listView, 0));
        // Two rows appear, matching the two stored under cataid 100000002.
        assertEquals(2, fragment.listView.getAdapter().getItemCount());

        // Lowercase "chem" still matches Chemistry, leaving one row.
        fragment.search("chem");
        assertEquals(1, fragment.listView.getAdapter().getItemCount());
        assertEquals("Chemistry", row(fragment.listView, 0));
        // Back clears the search, bringing both rows back.
        activity.onBackPressed();
        assertEquals(2, fragment.listView.getAdapter().getItemCount());

        // After the class tab is clicked, the row stored under the other cataid is listed.
        fragment.clazzTab.performClick();
        assertEquals("History Class A", row(fragment.listView, 0));
    }
}
