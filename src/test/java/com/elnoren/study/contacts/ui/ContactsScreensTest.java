/*
 * Tests the department-based contacts screens against one stubbed reply holding department d1,
 * named Maths, and two people. It covers the home list of departments and opening one. It also
 * covers a department page that lists sub-departments and people and opens a person's profile. The
 * last two tests cover the local name search and the server-backed search of everyone, which
 * returns the picked people as a result.
 */
package com.elnoren.study.contacts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.elnoren.mobile.group.UserProfile;
import com.elnoren.mobile.login.ui.HisActivesActivity;
import com.elnoren.study.contacts.ContactsDepartmentInfo;
import com.elnoren.study.contacts.ContactsTests;
import com.elnoren.study.contacts.R;
import com.elnoren.study.contacts.page.PersonListPage;
import com.elnoren.study.contacts.widget.DeptItemHomeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import core.study.contacts.module.pages.ContactPersonPage;
import core.study.contacts.module.pages.ContactsFragment;
import lib.app.core.net.Backend;

@RunWith(RobolectricTestRunner.class)
public class ContactsScreensTest {
    @Rule
    public Backend backend = new Backend();

    @Before
    public void signIn() {
        ContactsTests.signIn();
    }

    @After
    public void signOut() {
        ContactsTests.signOut();
    }

    /**
     * Wang Fang carries puid 420, which is checked when her row opens a profile; Zhao Lei has no
     * puid or dept.
     */
    private static final String ROOT = "{\"result\":1,\"data\":{\"depts\":[{\"id\":\"d1\",\"name\":\"Maths\",\"count\":2}],"
            + "\"list\":[{\"uid\":\"42\",\"puid\":\"420\",\"name\":\"Wang Fang\",\"dept\":\"Office\"},"
            + "{\"uid\":\"43\",\"name\":\"Zhao Lei\"}]}}";

    @Test
    public void theContactsHomeListsTheDepartmentsAndOpensOne() throws Exception {
        backend.answer("apis/dept/persons", ROOT);
        ContactsActivity activity = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        // The home fragment fills its department rows later, so the test waits for exactly one row
        // before reading it.
        final ContactsFragment home = (ContactsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flContainer);
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return home.deptContainer.getChildCount() == 1;
            }
        });
        DeptItemHomeView row = (DeptItemHomeView) home.deptContainer.getChildAt(0);
        assertEquals("Maths", row.nameView.getText().toString());
        row.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactsPersonActivity.class.getName(), opened.getComponent().getClassName());
        // The started intent carries the tapped department as a parcelable whose id is d1.
        assertEquals("d1", opened.<ContactsDepartmentInfo>getParcelableExtra("department").getId());
    }

    @Test
    public void aDepartmentListsItsDepartmentsAndPeopleAndAPersonOpens() throws Exception {
        backend.answer("apis/dept/persons", ROOT);
        // Only the id is set; the page gets the same ROOT reply, so it shows one department row
        // and two people.
        ContactsDepartmentInfo maths = new ContactsDepartmentInfo();
        maths.id = "d1";
        ContactsPersonActivity activity = Robolectric.buildActivity(ContactsPersonActivity.class,
                new Intent().putExtra("department", maths)).setup().get();
        PersonListPage page = ContactsTests.page(activity, com.elnoren.mobile.R.id.fl_container, 2);
        assertEquals(1, ((ContactPersonPage) page).deptContainer.getChildCount());

        // Position 0 is Wang Fang, so the opened profile must carry puid 420 in its serialized
        // user.
        ContactsTests.tap(page, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(HisActivesActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("420", ((UserProfile) opened.getSerializableExtra("user")).getPuid());
    }

    @Test
    public void theContactSearchNarrowsThePeopleAsTheUserTypes() throws Exception {
        backend.answer("apis/dept/persons", ROOT);
        ContactPersonSearchActivity activity = Robolectric.buildActivity(ContactPersonSearchActivity.class).setup().get();
        PersonListPage page = ContactsTests.page(activity, com.elnoren.mobile.R.id.container, 2);
        // The query zh ao, with a space, is not a substring of any whole name, yet it must still
        // match Zhao Lei alone.
        activity.tvSend.setText("zh ao");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, page.shown.size());
        assertEquals("Zhao Lei", page.shown.get(0).getName());
    }

    @Test
    public void theSearchOfEveryoneAsksTheServerAndHandsBackThePicked() throws Exception {
        // Only person search is stubbed: the page starts with 0 people and gets its one person
        // after text is typed.
        backend.answer("apis/person/search", "{\"result\":1,\"data\":{\"list\":[{\"uid\":\"50\",\"name\":\"Liu Yang\"}]}}");
        AllPersonSearchActivity activity = Robolectric.buildActivity(AllPersonSearchActivity.class,
                new Intent().putExtra("choiceModel", true)).setup().get();
        assertEquals("Search by name, phone or e-mail", activity.tvSend.getHint().toString());
        PersonListPage page = ContactsTests.page(activity, com.elnoren.mobile.R.id.container, 0);
        activity.tvSend.setText("liu yang");
        ContactsTests.waitShown(page, 1);

        // In choice mode, tapping the row and confirming finishes the screen with uid 50 in
        // selectedItems.
        ContactsTests.tap(page, 0);
        page.confirmButton.performClick();
        assertTrue(activity.isFinishing());
        assertEquals("50", shadowOf(activity).getResultIntent()
                .<com.elnoren.study.contacts.ContactPersonInfo>getParcelableArrayListExtra("selectedItems").get(0).getUid());
    }
}
