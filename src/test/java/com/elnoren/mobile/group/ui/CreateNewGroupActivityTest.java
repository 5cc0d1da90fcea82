/*
 * Tests the create-group screen. A named group is posted with folder 0 and returned as the result
 * once the server answers. An empty name is refused with a toast before any request. A failure
 * reply is shown as a toast and the screen stays open.
 */
package com.elnoren.mobile.group.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupTestAccount;

import lib.app.core.net.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreateNewGroupActivityTest {
    @Rule
    public Backend backend = new Backend();

    private CreateNewGroupActivity open() {
        GroupTestAccount.signIn();
        // folderid "0" is what gets posted as cataid=0.
        return Robolectric.buildActivity(CreateNewGroupActivity.class, new Intent().putExtra("folderid", "0")).setup().get();
    }

    @Test
    public void makesTheGroupNamedAndAnswersIt() throws Exception {
        backend.answer("apis/circle/createCircle", "{\"result\":1,\"data\":{\"id\":\"40\",\"name\":\"Chess club\"}}");
        final CreateNewGroupActivity activity = open();
        activity.nameView.setText("Chess club");
        activity.findViewById(R.id.tv_group_action).performClick();
        Backend.waitFor(activity::isFinishing);
        String posted = backend.standIn.posted.get(0);
        // The space in the name is sent percent-encoded as %20.
        assertTrue(posted, posted.contains("apis/circle/createCircle") && posted.contains("name=Chess%20club")
                && posted.contains("cataid=0"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The new group's id, 40, is taken from the reply.
        assertEquals("40", ((Group) shadowOf(activity).getResultIntent().getParcelableExtra("group")).getId());
    }

    @Test
    public void aGroupNeedsANameAndAFailureIsShown() throws Exception {
        backend.answer("apis/circle/createCircle", "{\"result\":0,\"msg\":\"Name taken\"}");
        final CreateNewGroupActivity activity = open();
        activity.findViewById(R.id.tv_group_action).performClick();
        // With the name empty, the group_new_name_empty text is shown and nothing is posted.
        assertEquals(activity.getString(R.string.group_new_name_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.standIn.posted.isEmpty());
        activity.nameView.setText("Chess club");
        activity.findViewById(R.id.tv_group_action).performClick();
        Backend.waitFor(() -> "Name taken".equals(ShadowToast.getTextOfLatestToast()));
        // A failed create leaves the screen open for another try.
        assertTrue(!activity.isFinishing());
    }
}
