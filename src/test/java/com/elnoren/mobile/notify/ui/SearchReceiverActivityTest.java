/*
 * Robolectric test that a receiver found by search joins the receivers already picked. Bob is put
 * into ReceiverHolder before the activity opens, and a search for "Car" is answered with Carol.
 * Clicking her row hands back the held list with her appended and finishes the activity.
 */
package com.elnoren.mobile.notify.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elnoren.mobile.notify.NoticeTestSupport;
import com.elnoren.study.contacts.ContactPersonInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.study.contacts.ui.holder.ReceiverHolder;
import core.app.module.notify.fragment.SearchFragment;
import lib.app.core.net.Backend;

@RunWith(RobolectricTestRunner.class)
public class SearchReceiverActivityTest {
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
    public void aPersonFoundIsAddedToThoseHeld() throws Exception {
        backend.answer("apis/notice/searchReceivers",
                "{\"result\":1,\"data\":{\"list\":[{\"uid\":\"u3\",\"puid\":\"p3\",\"name\":\"Carol\"}]}}");
        ContactPersonInfo bob = new ContactPersonInfo();
        bob.setPuid("p2");
        ArrayList<ContactPersonInfo> held = new ArrayList<>();
        held.add(bob);
        // The held persons are set before setup, so the activity starts with Bob; the result keeps
        // him first, giving size 2 with Carol at index 1.
        ReceiverHolder.setSelectedPersons(held);
        final SearchReceiverActivity activity = Robolectric.buildActivity(SearchReceiverActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchReceiverActivity.class)).setup().get();
        final SearchFragment page = (SearchFragment) activity.searchPage;

        activity.tvSend.setText("Car");
        activity.etContent.performClick();
        // The row comes from the searchReceivers answer after the click, so the test waits for
        // that one row.
        Backend.waitFor(() -> page.rows.size() == 1);
        page.listView.performItemClick(null, 0, 0);

        ArrayList<ContactPersonInfo> picked = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("selectedItems");
        assertEquals(2, picked.size());
        assertEquals("Carol", picked.get(1).getName());
        // A single row click both sets the result and finishes the activity, with no separate done
        // step.
        assertTrue(activity.isFinishing());
    }
}
