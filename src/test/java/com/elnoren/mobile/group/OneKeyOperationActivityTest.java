/*
 * Tests the one-step operations screen built from an OneKeyOperationItem. With opt 0 and the
 * members listed in the item, confirming the dialog creates a friend group and opens it. With opt
 * 2 the members are first loaded from memberUrl; confirming then creates a group chat and opens
 * the chat. When no members load, confirming only closes the page.
 */
package com.elnoren.mobile.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.group.bean.OneKeyOptCreateGroupItem;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.mobile.group.ui.OneKeyOperationActivity;
import com.elnoren.mobile.webapp.bean.OneKeyOperationItem;

import java.util.ArrayList;

import lib.app.core.net.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OneKeyOperationActivityTest {
    @Rule
    public Backend backend = new Backend();

    /**
     * Builds the item shared by the tests, varying only opt; creator puid 7 matches the signed-in
     * test account.
     */
    private static OneKeyOperationItem item(int opt) {
        OneKeyOperationItem item = new OneKeyOperationItem();
        item.opt = opt;
        item.creatorPuid = "7";
        item.activeName = "Lab week";
        item.bbsId = "b1";
        // Its path apis/active/members is the one the members reply is set for below.
        item.memberUrl = "https://activity.example/apis/active/members";
        return item;
    }

    @Test
    public void makesAGroupOfTheMembersGiven() throws Exception {
        GroupTestAccount.signIn();
        backend.answer("apis/friendGroup/create", "{\"result\":1,\"msg\":\"Made\",\"data\":{\"id\":\"g5\",\"name\":\"Lab week\"}}");
        OneKeyOperationItem item = item(0);
        item.memeberPaids = new ArrayList<>();
        OneKeyOptCreateGroupItem member = new OneKeyOptCreateGroupItem();
        member.puid = "p1";
        item.memeberPaids.add(member);
        final OneKeyOperationActivity activity = Robolectric.buildActivity(OneKeyOperationActivity.class,
                new Intent().putExtra("oneKeyOperationItem", item)).setup().get();
        // Tapping the create-group row raises a confirm dialog, and its positive button sends the
        // request.
        activity.findViewById(R.id.rlCreateGroup).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitFor(activity::isFinishing);
        // The members listed in the item are sent as puids.
        assertTrue(backend.standIn.posted.get(0).contains("puids=p1"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContainerFragmentActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loadsTheMembersAndMakesAGroupChat() throws Exception {
        GroupTestAccount.signIn();
        backend.answer("apis/active/members", "{\"result\":1,\"data\":[{\"puid\":\"p1\"},{\"puid\":\"p2\"}]}");
        backend.answer("apis/chatgroup/create", "{\"result\":1,\"msg\":{\"groupid\":\"cg1\"}}");
        final OneKeyOperationActivity activity = Robolectric.buildActivity(OneKeyOperationActivity.class,
                new Intent().putExtra("oneKeyOperationItem", item(2))).setup().get();
        // For opt 2 the two members load as soon as the screen opens, before any tap.
        Backend.waitFor(() -> activity.selectedMembers.size() == 2);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitFor(activity::isFinishing);
        // The puids are joined with a comma, sent URL-encoded as %2C.
        assertTrue(backend.standIn.posted.get(0).contains("puids=p1%2Cp2"));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is opened with the group id from the reply's msg, cg1.
        assertEquals("cg1", chat.getStringExtra("imGroupName"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void noMembersForTheGroupChatClosesThePage() throws Exception {
        GroupTestAccount.signIn();
        backend.answer("apis/active/members", "{\"result\":1,\"data\":[]}");
        final OneKeyOperationActivity activity = Robolectric.buildActivity(OneKeyOperationActivity.class,
                new Intent().putExtra("oneKeyOperationItem", item(2))).setup().get();
        // A dialog still appears with no members; the test waits for it because the members load
        // asynchronously.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitFor(activity::isFinishing);
        // Confirming that dialog ends the page without posting anything.
        assertTrue(backend.standIn.posted.isEmpty());
    }
}
