/*
 * Robolectric tests of ExternalReadActivity, which lists the readers of a notice from
 * apis/notice/readDetails using the "sid", "sName" and "browserType" extras. One test checks the
 * first page and the paging state kept from it. The other answers a refresh with a failure and
 * checks that the rows stay and every loading indicator ends.
 */
package com.elnoren.mobile.notify.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.notify.NoticeTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lib.app.core.net.Backend;

@RunWith(RobolectricTestRunner.class)
public class ExternalReadActivityTest {
    @Rule
    public Backend backend = new Backend();

    @Before
    public void setUp() {
        NoticeTestSupport.signIn();
    }

    @After
    public void tearDown() {
        NoticeTestSupport.signOut();
    }

    @Test
    public void showsTheFirstPageAndWhetherMoreFollow() throws Exception {
        // In poff, lastPage 0 must leave the footer showing more pages, and lastValue 42 must be
        // kept as the string "42".
        backend.answer("apis/notice/readDetails", "{\"result\":1,\"data\":{\"list\":[{\"name\":\"Visitor\","
                + "\"browserType\":\"Chrome\",\"readTime\":0}],\"poff\":{\"lastPage\":0,\"lastValue\":42}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExternalReadActivity.class)
                .putExtra("sid", "s1").putExtra("sName", "Sports day").putExtra("browserType", "");
        final ExternalReadActivity activity = Robolectric.buildActivity(ExternalReadActivity.class, intent).setup().get();
        // The list loads asynchronously, so the test waits for its single row.
        Backend.waitFor(() -> activity.dataList.size() == 1);

        assertEquals("Sports day", activity.titleView.getText().toString());
        assertEquals("Visitor", activity.dataList.get(0).getName());
        assertEquals(View.GONE, activity.loadingView.getVisibility());
        assertTrue(activity.footer.hasMore());
        assertEquals("42", activity.lastValue);
    }

    @Test
    public void aFailedRefreshEndsItsSpinnerAndLoadingAndKeepsTheRows() throws Exception {
        backend.answer("apis/notice/readDetails", "{\"result\":1,\"data\":{\"list\":[{\"name\":\"Visitor\"}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExternalReadActivity.class)
                .putExtra("sid", "s1").putExtra("sName", "Sports day").putExtra("browserType", "");
        final ExternalReadActivity activity = Robolectric.buildActivity(ExternalReadActivity.class, intent).setup().get();
        Backend.waitFor(() -> activity.dataList.size() == 1);

        // The same path now answers result 0 with a message, so the refresh fails.
        backend.answer("apis/notice/readDetails", "{\"result\":0,\"msg\":\"busy\"}");
        activity.listView.refresh();
        // Waiting for isRefreshing to turn false shows that the spinner is stopped on the failure
        // path too.
        Backend.waitFor(() -> !activity.listView.isRefreshing());
        assertEquals(View.GONE, activity.loadingView.getVisibility());
        // A failed refresh leaves the one loaded row in dataList.
        assertEquals(1, activity.dataList.size());
    }
}
