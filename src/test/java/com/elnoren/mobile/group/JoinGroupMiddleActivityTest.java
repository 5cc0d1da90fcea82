/*
 * Tests the page shown before joining a group. A helper opens it for group g1 and waits until the
 * group info has loaded. Joining an open group then opens that group's topic list. A group with
 * isCheck set instead asks for a reason through a dialog and posts an application.
 */
package com.elnoren.mobile.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.mobile.group.ui.JoinGroupMiddleActivity;

import lib.app.core.net.Backend;
import lib.app.main.group.JoinApplyDialog;
import lib.core.mobile.group.ui.GroupTopicListFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JoinGroupMiddleActivityTest {
    @Rule
    public Backend backend = new Backend();

    /**
     * Wraps the given group JSON as getCircleInfo's data and returns only once the activity's
     * group field is set.
     */
    private JoinGroupMiddleActivity open(String group) throws Exception {
        GroupTestAccount.signIn();
        backend.answer("apis/circle/getCircleInfo", "{\"result\":1,\"data\":" + group + "}");
        AttGroupInfo info = new AttGroupInfo();
        info.groupId = "g1";
        info.bbsId = "b1";
        final JoinGroupMiddleActivity activity = Robolectric.buildActivity(JoinGroupMiddleActivity.class,
                new Intent().putExtra("attGroupInfo", info)).setup().get();
        Backend.waitFor(() -> activity.group != null);
        return activity;
    }

    @Test
    public void joinsTheGroupAndOpensIt() throws Exception {
        backend.answer("apis/circle/joinCircle", "{\"result\":1}");
        JoinGroupMiddleActivity activity = open("{\"id\":\"g1\",\"name\":\"Chess\",\"createRealName\":\"Ann\",\"status_join\":0}");
        assertEquals("Chess", activity.nameView.getText().toString());
        // status_join 0 marks a non-member, so the button reads Join.
        assertEquals("Join", activity.addButton.getText().toString());
        activity.addButton.performClick();
        Backend.waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContainerFragmentActivity.class.getName(), next.getComponent().getClassName());
        // The container screen is told which fragment to show by its class name under class.
        assertEquals(GroupTopicListFragment.class.getName(), next.getStringExtra("class"));
        // After joining, the group handed on has status_join 1.
        assertEquals(1, ((Group) next.getBundleExtra("data").getParcelable("group")).getStatus_join());
    }

    @Test
    public void asksTheCreatorWhenTheGroupNeedsApproval() throws Exception {
        backend.answer("apis/circle/applyJoin", "{\"result\":1,\"msg\":\"sent\"}");
        final JoinGroupMiddleActivity activity = open("{\"id\":\"g1\",\"name\":\"Chess\",\"isCheck\":1,\"status_join\":0}");
        activity.addButton.performClick();
        // The dialog arrives through a fragment transaction, so pending transactions are run
        // before it is looked up by tag.
        activity.getSupportFragmentManager().executePendingTransactions();
        JoinApplyDialog dialog = (JoinApplyDialog) activity.getSupportFragmentManager().findFragmentByTag("tag");
        // Sending a reason posts applyJoin for circle g1.
        dialog.apply("I play chess");
        Backend.waitFor(() -> !backend.standIn.posted.isEmpty());
        String posted = backend.standIn.posted.get(0);
        assertTrue(posted, posted.contains("apis/circle/applyJoin") && posted.contains("circleId=g1"));
    }
}
