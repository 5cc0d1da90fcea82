/*
 * Drives the group, department and member-editing screens under Robolectric, signing in before
 * each test and signing out after it. Most tests register a JSON reply for one API path, build the
 * activity with its extras, fill in its inputs and click. They then wait until the activity
 * finishes itself and check three things: the first posted request, URL-decoded, the result
 * intent, and any static flag the screen sets. Tests that expect no request, such as the unchanged
 * name, instead check that nothing was posted. The shared group cache is cleared after each test,
 * so a group added by one test is not seen by the next.
 */
package com.elnoren.study.contacts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.contacts.data.ContactManager;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.ContactsTests;
import com.elnoren.study.contacts.FriendGroup;
import com.elnoren.study.contacts.PersonGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import lib.app.core.net.Backend;

@RunWith(RobolectricTestRunner.class)
public class GroupEditScreensTest {
    /**
     * One rule instance per test: answer registers the reply for a path, and its posted list holds
     * the requests the screens sent, which sent reads.
     */
    @Rule
    public Backend backend = new Backend();

    @Before
    public void signIn() {
        ContactsTests.signIn();
    }

    @After
    public void signOut() {
        ContactsTests.signOut();
        // pickedPeopleGoIntoTheTappedGroup adds a group to this cache, and aPersonGroupIsCreated
        // reads index 0 of the cached groups, so a leftover entry would be read in place of the
        // new one.
        ContactManager.groups.clear();
    }

    /**
     * Polls through Backend.waitFor until the activity reports it is finishing, so the checks on
     * the request and the result run only after the screen has handled its reply.
     */
    private void waitFinished(final Activity activity) throws Exception {
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /**
     * Reads only the first posted request and URL-decodes it as UTF-8, so "+" turns back into a
     * space and "%22" into a quote; checks like "name=Class A" or "\"uid\":\"42\"" then compare
     * plain text.
     */
    private String sent() throws Exception {
        return URLDecoder.decode(backend.standIn.posted.get(0), "UTF-8");
    }

    /**
     * Person group with id 3 and name Team; the member tests find "id=3" or "name=Team" in the
     * posted request because of these values.
     */
    private static PersonGroup team() {
        PersonGroup group = new PersonGroup();
        group.id = 3;
        group.name = "Team";
        return group;
    }

    @Test
    public void aNewFriendGroupIsCreatedAndHandedBack() throws Exception {
        // The created group comes back under msg, and its id "g1" is what the result intent is
        // expected to carry.
        backend.answer("apis/friendGroup/create", "{\"result\":1,\"msg\":{\"id\":\"g1\",\"name\":\"Class A\"}}");
        BuildFriendsGroupActivity activity = Robolectric.buildActivity(BuildFriendsGroupActivity.class).setup().get();
        // The trailing space does not affect the check below, because "contains" matches
        // "name=Class A" whether or not the screen trims it.
        activity.nameEdit.setText("Class A ");
        activity.confirmButton.performClick();
        waitFinished(activity);
        assertTrue(sent().contains("name=Class A"));
        // The screen hands the created group back to its caller in the "friendGroup" extra of the
        // result intent.
        FriendGroup group = shadowOf(activity).getResultIntent().getParcelableExtra("friendGroup");
        assertEquals("g1", group.getId());
    }

    @Test
    public void anUnchangedFriendGroupNameIsNotSent() {
        // Passing an existing group puts the screen in edit mode with the name pre-filled;
        // confirming it unchanged only shows a toast, so there is no wait and no request.
        FriendGroup group = new FriendGroup();
        group.id = "g1";
        group.name = "Class A";
        BuildFriendsGroupActivity activity = Robolectric.buildActivity(BuildFriendsGroupActivity.class,
                new Intent().putExtra("friendGroup", group)).setup().get();
        assertEquals("Class A", activity.nameEdit.getText().toString());
        activity.confirmButton.performClick();
        assertEquals("分组名没有变化", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.standIn.posted.isEmpty());
    }

    @Test
    public void aNewDepartmentIsCreatedUnderItsParent() throws Exception {
        backend.answer("apis/dept/createDept", "{\"result\":1,\"data\":{\"id\":\"d9\",\"name\":\"Physics\"}}");
        // Reset first, so the final assertTrue proves this run set the flag, not an earlier one.
        BuildNewDeptActivity.deptSaved = false;
        BuildNewDeptActivity activity = Robolectric.buildActivity(BuildNewDeptActivity.class,
                new Intent().putExtra("pid", "p1")).setup().get();
        // The confirm button stays unclickable until a name is typed, so the screen reacts to
        // changes in the input.
        assertFalse(activity.rightButton.isClickable());
        activity.nameInput.setText("Physics");
        assertTrue(activity.rightButton.isClickable());
        activity.rightButton.performClick();
        waitFinished(activity);
        // The name is the first parameter after uid in the query, and the parent id from the "pid"
        // extra is sent with it.
        assertTrue(sent().contains("contacts.example/apis/dept/createDept?uid=7&name=Physics"));
        assertTrue(sent().contains("pid=p1"));
        assertTrue(BuildNewDeptActivity.deptSaved);
    }

    @Test
    public void aPersonGroupIsCreated() throws Exception {
        // The reply's data carries the new group; once the screen finishes with RESULT_OK, the
        // group sits at index 0 of the cache, which signOut left empty.
        backend.answer("apis/personGroup/create", "{\"result\":1,\"data\":{\"id\":5,\"name\":\"Team\"}}");
        ModifyPersonGroupActivity activity = Robolectric.buildActivity(ModifyPersonGroupActivity.class).setup().get();
        activity.nameEdit.setText("Team");
        activity.rightButton.performClick();
        waitFinished(activity);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Team", ContactManager.getCachedGroups().get(0).getName());
    }

    @Test
    public void pickedPeopleGoIntoTheTappedGroup() throws Exception {
        backend.answer("apis/personGroup/addPersons", "{\"result\":1}");
        // Putting the group in the cache gives the move screen a single row at position 0 to tap.
        ContactManager.groups.add(team());
        ContactPersonInfo wang = new ContactPersonInfo();
        wang.setUid("42");
        ArrayList<ContactPersonInfo> people = new ArrayList<>();
        people.add(wang);
        MovePersonToPersonGroupActivity activity = Robolectric.buildActivity(MovePersonToPersonGroupActivity.class,
                new Intent().putParcelableArrayListExtra("list_person", people)).setup().get();
        // Tapping row 0 sends addPersons for that group; the request carries the group id as a
        // parameter and the picked people as JSON.
        activity.listView.performItemClick(null, 0, 0);
        waitFinished(activity);
        assertTrue(sent().contains("id=3"));
        assertTrue(sent().contains("\"uid\":\"42\""));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void addingToAPersonGroupOpensTheContactsAndSavesSomeoneTypedIn() throws Exception {
        backend.answer("apis/personGroup/addPersons", "{\"result\":1}");
        // With these extras the screen opens ContactsPersonActivity for a result as soon as it is
        // set up, and it also shows its search bar for typing a person in by hand.
        Intent intent = new Intent().putExtra("personGroup", team()).putExtra("falg", 101);
        AddPersonGroupMemberActivity activity = Robolectric.buildActivity(AddPersonGroupMemberActivity.class, intent).setup().get();
        assertEquals(ContactsPersonActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals(View.VISIBLE, activity.searchBar.getVisibility());

        activity.nameInput.setText("Sun Li");
        activity.phoneInput.setText("13912345678");
        activity.rightButton.performClick();
        waitFinished(activity);
        // The request names the group and includes the typed person as a JSON object.
        assertTrue(sent().contains("name=Team"));
        assertTrue(sent().contains("\"name\":\"Sun Li\""));
    }

    @Test
    public void aPersonTypedInIsAddedToTheDepartment() throws Exception {
        backend.answer("apis/dept/addPersons", "{\"result\":1}");
        BuildPersonActivity activity = Robolectric.buildActivity(BuildPersonActivity.class,
                new Intent().putExtra("pid", "d1")).setup().get();
        activity.nameInput.setText("Sun Li");
        // A five-digit number is rejected with a toast and no request, so the same activity is
        // still open for the second try. sent() then reads the valid request as the first post.
        activity.phoneInput.setText("12345");
        activity.addButton.performClick();
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());

        activity.phoneInput.setText("13912345678");
        activity.addButton.performClick();
        waitFinished(activity);
        assertTrue(sent().contains("apis/dept/addPersons?uid=7&pid=d1"));
        assertTrue(sent().contains("\"phone\":\"13912345678\""));
        // The screen records success in this static flag, beside finishing itself.
        assertTrue(BuildPersonActivity.personAdded);
    }
}
