package com.elnoren.study.contacts;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.page.PersonListPage;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import lib.app.core.net.Backend;

/**
 * What the contacts tests share: a signed-in user (uid 7) and waiting for a page's people.
 */
public class ContactsTests {
    /**
     * Writes uid 7 synchronously and puts the manager back into its pending state, so each test
     * starts from this account.
     */
    public static void signIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString("current_account", "{\"uid\":\"7\",\"puid\":\"70\",\"name\":\"Li\"}").commit();
        AccountManager.getInstance().setPending(true);
    }

    /**
     * The static friend list outlives a test and would leak into the next one unless cleared.
     */
    public static void signOut() {
        AccountManager.getInstance().setPending(true);
        com.elnoren.mobile.contacts.data.ContactManager.friends.clear();
    }

    /** The page in the container, once it shows count people. */
    public static PersonListPage page(FragmentActivity activity, int container, final int count) throws Exception {
        final PersonListPage page = (PersonListPage) activity.getSupportFragmentManager().findFragmentById(container);
        waitShown(page, count);
        return page;
    }

    /** The page, once it shows count people. */
    public static PersonListPage waitShownOf(PersonListPage page, int count) throws Exception {
        waitShown(page, count);
        return page;
    }

    /**
     * Both conditions must hold: a matching count reached while loading is still visible does not
     * count.
     */
    public static void waitShown(final PersonListPage page, final int count) throws Exception {
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page.loadingView.getVisibility() != android.view.View.VISIBLE && page.shown.size() == count;
            }
        });
    }

    /** Taps the row of the person at position (after the list's headers). */
    public static void tap(PersonListPage page, int position) {
        ListView list = page.listView;
        // performItemClick positions include header views. For example, with one header, person 0
        // is row 1.
        int row = position + list.getHeaderViewsCount();
        list.performItemClick(null, row, row);
    }
}
