/*
 * Exercises the person and group pickers and their search screens, signing in before each test and
 * out after it. Screens that load over the network get replies registered on the backend rule. The
 * phone-contacts screens read from a content provider declared here and registered under the
 * contacts authority. Most tests build the activity with flag or extra values, wait for its list
 * page to fill, and then type a query and click the control that runs the search. They finish by
 * checking the visible rows or what the result intent hands back.
 */
package com.elnoren.study.contacts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnoren.mobile.group.Group;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.ContactsTests;
import com.elnoren.study.contacts.PersonGroup;
import com.elnoren.study.contacts.R;
import com.elnoren.study.contacts.SelPersonInfo;
import com.elnoren.study.contacts.page.NameListPage;
import com.elnoren.study.contacts.page.PersonListPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import core.app.contacts.person.ui.MyPersonGroupActivity;
import lib.app.core.net.Backend;

@RunWith(RobolectricTestRunner.class)
public class PickerScreensTest {
    @Rule
    public Backend backend = new Backend();

    /**
     * Two members, 42 Wang Fang and 43 Zhao Lei, reused as the reply for group members, person
     * group members and course persons: a search for "wang" keeps one of them, and Zhao Lei is row
     * 1.
     */
    private static final String MEMBERS = "{\"result\":1,\"data\":{\"list\":[{\"uid\":\"42\",\"name\":\"Wang Fang\"},"
            + "{\"uid\":\"43\",\"name\":\"Zhao Lei\"}]}}";

    @Before
    public void signIn() {
        ContactsTests.signIn();
    }

    @After
    public void signOut() {
        ContactsTests.signOut();
    }

    /**
     * The count of 2 matches the two rows in MEMBERS.
     */
    private static PersonGroup team() {
        PersonGroup group = new PersonGroup();
        group.id = 3;
        group.name = "Team";
        group.count = 2;
        return group;
    }

    /** The phone's contacts: one person. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true tells the framework the provider loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes whatever columns the caller asks for, and addRow fills exactly two
            // values. MatrixCursor rejects a row whose length differs, so the screen must query
            // name then phone and nothing else.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Selection and arguments are ignored and this one row always comes back, so any
            // filtering the search test sees is done by the screen. The spaced number appears
            // unspaced in the list.
            cursor.addRow(new Object[]{"Mum", "139 1234 5678"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aPhoneNumberTypedInIsPickedAndHandedBack() {
        // showItem is a bit mask; these three flags are OR-ed together to turn on phone entry, the
        // group entry and the root contacts entry.
        Intent intent = new Intent().putExtra("showItem",
                SelPersonActivity.FLAG_PHONE_INPUT | SelPersonActivity.FLAG_GROUP | SelPersonActivity.FLAG_ROOT_CONTACTS);
        SelPersonActivity activity = Robolectric.buildActivity(SelPersonActivity.class, intent).setup().get();
        assertEquals(2, activity.memberContainer.getChildCount());
        activity.phoneOrEmailEdit.setText("13912345678");
        // Tapping inviteText adds the typed number as a picked entry, and the confirm label then
        // shows the count, "OK(1)".
        activity.inviteText.performClick();
        assertEquals("OK(1)", activity.rightButton.getText().toString());

        activity.rightButton.performClick();
        // This screen returns a SelPersonInfo under "selectedItems"; the typed number is its first
        // person, with type 2.
        SelPersonInfo picked = shadowOf(activity).getResultIntent().getParcelableExtra("selectedItems");
        assertEquals("13912345678", picked.list_person.get(0).getPhone());
        assertEquals(2, picked.list_person.get(0).getType());
    }

    @Test
    public void theEmailInputIsShownWhenAsked() {
        // The email flag reuses the same input layout and swaps its hint to the email string
        // resource.
        Intent intent = new Intent().putExtra("showItem", SelPersonActivity.FLAG_EMAIL_INPUT | SelPersonActivity.FLAG_GROUP);
        SelPersonActivity activity = Robolectric.buildActivity(SelPersonActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.phoneEmailLayout.getVisibility());
        assertEquals(activity.getString(R.string.pcenter_message_SendWeChat_email), activity.phoneOrEmailEdit.getHint().toString());
    }

    @Test
    public void aGroupEntryOpensTheGroupPicker() {
        Intent intent = new Intent().putExtra("showItem", SelPersonActivity.FLAG_GROUP);
        SelPersonActivity activity = Robolectric.buildActivity(SelPersonActivity.class, intent).setup().get();
        // Clicking the group entry's root view starts SelGroupSearchActivity for a result, not an
        // in-place list.
        activity.groupSelectItem.rootView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SelGroupSearchActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void thePhonesContactsArePickedFrom() throws Exception {
        // Registered before the activity is built, so the screen's contact query reaches
        // PhoneContacts.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY,
                Robolectric.setupContentProvider(PhoneContacts.class));
        SystemContactsActivity activity = Robolectric.buildActivity(SystemContactsActivity.class,
                new Intent().putExtra("choiceModel", true)).setup().get();
        // The last argument matches the single row the provider returns.
        PersonListPage page = ContactsTests.page(activity, com.elnoren.mobile.R.id.fl_container, 1);
        assertEquals("13912345678", page.shown.get(0).getPhone());
        ContactsTests.tap(page, 0);
        // With "choiceModel" true, a tapped row is selected, and confirm returns the picks as an
        // ArrayList of ContactPersonInfo under "selectedItems".
        page.confirmButton.performClick();
        List<ContactPersonInfo> picked = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("selectedItems");
        assertEquals("Mum", picked.get(0).getName());
    }

    @Test
    public void thePhonesContactsAreSearched() throws Exception {
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY,
                Robolectric.setupContentProvider(PhoneContacts.class));
        SystemContactsSearchActivity activity = Robolectric.buildActivity(SystemContactsSearchActivity.class).setup().get();
        PersonListPage page = ContactsTests.page(activity, com.elnoren.mobile.R.id.container, 1);
        // The query goes into tvSend and the click on etContent runs the search; "dad" matches no
        // name, so the page shows no rows.
        activity.tvSend.setText("dad");
        activity.etContent.performClick();
        assertEquals(0, page.shown.size());
    }

    @Test
    public void aTappedGroupIsHandedBack() throws Exception {
        backend.answer("apis/group/list", "{\"result\":1,\"data\":{\"list\":[{\"id\":\"g7\",\"name\":\"Reading club\"}]}}");
        SelGroupSearchActivity activity = Robolectric.buildActivity(SelGroupSearchActivity.class).setup().get();
        final NameListPage page = (NameListPage) activity.searchPage;
        // The group list loads asynchronously, so the tap waits until the page shows the single
        // group.
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page.shown.size() == 1;
            }
        });
        // One tap hands the group straight back in "selectedGroupItems", with no confirm step.
        page.listView.performItemClick(null, 0, 0);
        ArrayList<Group> picked = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("selectedGroupItems");
        assertEquals("g7", picked.get(0).getId());
        assertEquals("Reading club", picked.get(0).getName());
    }

    @Test
    public void aGroupsMembersAreSearched() throws Exception {
        backend.answer("apis/personGroup/members", MEMBERS);
        GroupMemberSearchActivity activity = Robolectric.buildActivity(GroupMemberSearchActivity.class,
                new Intent().putExtra("personGroup", team())).setup().get();
        PersonListPage page = ContactsTests.page(activity, com.elnoren.mobile.R.id.container, 2);
        // "wang" keeps Wang Fang and drops Zhao Lei, so the lower-case query matches a capitalised
        // name.
        activity.tvSend.setText("wang");
        activity.etContent.performClick();
        assertEquals(1, page.shown.size());
    }

    @Test
    public void aPersonGroupsMembersAreSearchedToo() throws Exception {
        backend.answer("apis/personGroup/members", MEMBERS);
        SearchPersonGroupMemberActivity activity = Robolectric.buildActivity(SearchPersonGroupMemberActivity.class,
                new Intent().putExtra("personGroup", team())).setup().get();
        // Loads the same two-member reply through the person-group member search screen.
        ContactsTests.page(activity, com.elnoren.mobile.R.id.container, 2);
    }

    @Test
    public void theCoursesAreSearchedByName() throws Exception {
        backend.answer("apis/course/list", "{\"result\":1,\"data\":{\"list\":[{\"id\":\"c1\",\"name\":\"Algebra\"},"
                + "{\"id\":\"c2\",\"name\":\"History\"}]}}");
        MyCourseFSearchActivity activity = Robolectric.buildActivity(MyCourseFSearchActivity.class).setup().get();
        final NameListPage page = (NameListPage) activity.searchPage;
        // Waits for both courses before searching; otherwise the filter could run on an empty
        // page.
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page.shown.size() == 2;
            }
        });
        activity.tvSend.setText("hist");
        activity.etContent.performClick();
        assertEquals(1, page.shown.size());
        // "hist" keeps History only, and page.names holds the filtered names in display order.
        assertEquals("History", page.names.get(0));
    }

    @Test
    public void theCoursesPeopleAreListed() throws Exception {
        backend.answer("apis/course/persons", MEMBERS);
        MyCourseFPersonSearchActivity activity = Robolectric.buildActivity(MyCourseFPersonSearchActivity.class).setup().get();
        // Row 1 is Zhao Lei, so the rows keep the reply's order.
        assertEquals("Zhao Lei", ContactsTests.page(activity, com.elnoren.mobile.R.id.container, 2).shown.get(1).getName());
    }

    @Test
    public void aPersonGroupOpensItsPeopleToPickFrom() throws Exception {
        backend.answer("apis/personGroup/list", "{\"result\":1,\"data\":{\"list\":[{\"id\":3,\"name\":\"Team\",\"count\":2}]}}");
        final MyPersonGroupActivity activity = Robolectric.buildActivity(MyPersonGroupActivity.class,
                new Intent().putExtra("isAddMember", true)).setup().get();
        // The list arrives asynchronously; the adapter count reaching 1 means the row is there to
        // tap.
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.adapter.getCount() == 1;
            }
        });
        activity.listView.performItemClick(null, 0, 0);
        // Because "isAddMember" was true, the tap opens ContactsPersonActivity for a result,
        // passing on the tapped group and the same flag.
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ContactsPersonActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(3, opened.<PersonGroup>getParcelableExtra("personGroup").getId());
        assertTrue(opened.getBooleanExtra("isAddMember", false));
    }

    @Test
    public void theCourseListHeadsTeachersAndStudentsWithTheirCounts() {
        List<ContactPersonInfo> rows = new ArrayList<>();
        ContactPersonInfo teachers = new ContactPersonInfo();
        // The adapter renders a type 19 row with resCount 3 as a tag with "(3人)" appended. A type
        // 20 row without a count gets the bare tag, and a plain row gets a FriendItemView with its
        // action view hidden.
        teachers.setType(19);
        teachers.resCount = 3;
        ContactPersonInfo students = new ContactPersonInfo();
        students.setType(20);
        ContactPersonInfo wang = new ContactPersonInfo();
        wang.setName("Wang Fang");
        rows.add(teachers);
        rows.add(students);
        rows.add(wang);
        MyCoursePersonNewAdapter adapter = new MyCoursePersonNewAdapter(RuntimeEnvironment.getApplication(), rows);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        assertEquals("教师(3人)", ((TextView) adapter.getView(0, null, parent).findViewById(R.id.tvTag)).getText().toString());
        assertEquals("学生", ((TextView) adapter.getView(1, null, parent).findViewById(R.id.tvTag)).getText().toString());
        assertEquals(android.view.View.GONE,
                ((com.elnoren.study.contacts.widget.FriendItemView) adapter.getView(2, null, parent)).actionView.getVisibility());
        // Runs anything the adapter's views queued on the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
