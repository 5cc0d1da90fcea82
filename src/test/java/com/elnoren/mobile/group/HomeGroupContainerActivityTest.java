/*
 * Checks that the home groups screen lists the signed-in user's groups in the order returned. It
 * also checks that a failure reply's msg is shown in the status view.
 */
package com.elnoren.mobile.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import lib.app.core.net.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeGroupContainerActivityTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void listsTheHomeGroups() throws Exception {
        GroupTestAccount.signIn();
        backend.answer("apis/circle/getHomeCircles", "{\"result\":1,\"data\":{\"list\":[{\"id\":\"g1\",\"name\":\"Physics club\"},{\"id\":\"g2\",\"name\":\"Chess\"}]}}");
        final HomeGroupContainerActivity activity = Robolectric.buildActivity(HomeGroupContainerActivity.class).setup().get();
        // Rows keep the reply's order, so Physics club is at 0.
        Backend.waitFor(() -> activity.contentFragment.adapter.getCount() == 2);
        assertEquals("Physics club", activity.contentFragment.adapter.getItem(0));
        assertTrue(activity.canGoBack());
    }

    @Test
    public void showsTheServersErrorMessage() throws Exception {
        GroupTestAccount.signIn();
        backend.answer("apis/circle/getHomeCircles", "{\"result\":0,\"msg\":\"Not signed in\"}");
        final HomeGroupContainerActivity activity = Robolectric.buildActivity(HomeGroupContainerActivity.class).setup().get();
        // With result 0 the msg text is shown in the status view; it arrives asynchronously, so
        // the test polls for it.
        Backend.waitFor(() -> "Not signed in".contentEquals(activity.contentFragment.statusView.getText()));
    }
}
