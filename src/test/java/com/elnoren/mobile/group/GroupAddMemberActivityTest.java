/*
 * Tests two ways of adding members to a group. The first starts from the add-member screen in
 * multi mode and checks that the chat person picker is launched inside the fragment container. It
 * then feeds a picked person back through onActivityResult and follows the confirm tap into the
 * invite screen, whose invite must post the group and person ids. The second loads a department's
 * people into the organisation picker's selection page and checks that the tapped person comes
 * back as the result.
 */
package com.elnoren.mobile.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.elnoren.library.app.FragmentContainerActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.ui.AddGroupNewMember2Activity;
import com.elnoren.mobile.group.ui.GroupInviteActivity;
import com.elnoren.study.contacts.ContactPersonInfo;

import java.util.ArrayList;

import lib.app.contacts.select.dept.DeptMemberSelectFragment;
import lib.app.core.net.Backend;
import lib.app.mobile.chat.ChatConstants;
import lib.app.mobile.message.ui.ChatPersonPickerFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupAddMemberActivityTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void invitesThePeoplePickedFromChats() throws Exception {
        // The screens read the signed-in account, so it is stored before any activity is built.
        GroupTestAccount.signIn();
        backend.answer("apis/circle/inviteMembers", "{\"result\":1}");
        Group group = new Group();
        group.id = "g1";
        group.name = "Chess";
        Bundle args = new Bundle();
        args.putParcelable("groupInfo", group);
        args.putInt("from", GroupAddMemberActivity.FROM_MULTI);
        GroupAddMemberActivity activity = Robolectric.buildActivity(GroupAddMemberActivity.class,
                new Intent().putExtra("args", args)).setup().get();

        activity.findViewById(R.id.addChatMember).performClick();
        // getNextStartedActivity pops the latest launch without running it, so the picker's answer
        // is injected by hand below.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(FragmentContainerActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(ChatPersonPickerFragment.class, picker.getSerializableExtra(FragmentContainerActivity.FRAGMENT_KEY));

        ContactPersonInfo ann = new ContactPersonInfo();
        ann.puid = "p1";
        ann.name = "Ann";
        ArrayList<ContactPersonInfo> picked = new ArrayList<>();
        picked.add(ann);
        // Simulates the picker returning one person under selectedPersonItems, with the request
        // code the activity expects.
        activity.onActivityResult(GroupAddMemberActivity.REQUEST_CHOICE_PERSON, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("selectedPersonItems", picked));
        Button confirm = activity.findViewById(R.id.btnRight);
        // The confirm label carries the number of people picked, one here.
        assertEquals("确定(1)", confirm.getText().toString());
        confirm.performClick();

        Intent invite = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupInviteActivity.class.getName(), invite.getComponent().getClassName());
        // Robolectric does not launch started activities itself, so the invite screen is built
        // from the captured intent.
        final GroupInviteActivity inviteActivity = Robolectric.buildActivity(GroupInviteActivity.class, invite).setup().get();
        inviteActivity.inviteView.performClick();
        // The invite request completes asynchronously, so the test polls until the invite screen
        // finishes.
        Backend.waitFor(inviteActivity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(inviteActivity).getResultCode());
        String posted = backend.standIn.posted.get(0);
        // The posted body doubles as the failure message; it must hold both circleId=g1 and
        // puids=p1.
        assertTrue(posted, posted.contains("circleId=g1") && posted.contains("puids=p1"));
    }

    @Test
    public void givesTheOrganisationMembersPickedBack() throws Exception {
        GroupTestAccount.signIn();
        // Two people come back for department d1; the second, p2, is the one tapped below.
        backend.answer("apis/dept/persons", "{\"result\":1,\"data\":{\"list\":[{\"puid\":\"p1\",\"name\":\"Ann\"},{\"puid\":\"p2\",\"name\":\"Bob\"}]}}");
        final AddGroupNewMember2Activity activity = Robolectric.buildActivity(AddGroupNewMember2Activity.class,
                new Intent().putExtra("dept", "d1")).setup().get();
        final DeptMemberSelectFragment page = (DeptMemberSelectFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // The page learns through its KEY_FROM argument that it serves the new-group-member flow.
        assertEquals(ChatConstants.FROM_NEW_GROUP_MEMBER, page.getArguments().getInt(ChatConstants.KEY_FROM));
        Backend.waitFor(() -> page.items.size() == 2);
        // Tapping items.get(1) selects Bob only, so p2 is first in the returned list.
        page.onItemClick(page.items.get(1));
        page.actionView.performClick();
        // After actionView is tapped, the activity holds the selection as its result under
        // selectedItems.
        ArrayList<ContactPersonInfo> chosen = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("selectedItems");
        assertEquals("p2", chosen.get(0).puid);
    }
}
