/*
 * Opens CloudSharePersonListActivity for a folder whose share info holds share id s1, with the
 * Backend rule answering the persons request with two people. Sign-in is written inside the test,
 * before the activity is built. The test then checks the activity's persons list, the empty tip
 * and the page counter after the first page arrives.
 */
package com.elnoren.mobile.clouddisk.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.R;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.clouddisk.bean.FolderShare;
import com.elnoren.study.account.AccountManager;

import lib.app.core.net.Backend;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The people a shared cloud disk folder is shared with, a page at a time. */
@RunWith(RobolectricTestRunner.class)
public class CloudSharePersonListActivityTest {
    @Rule
    public Backend backend = new Backend();

    @After
    public void signOut() {
        AccountManager.getInstance().setPending(true);
    }

    @Test
    public void theFolderSharePeopleAreListed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString("current_account", "{\"uid\":\"u1\",\"puid\":\"p1\"}").commit();
        AccountManager.getInstance().setPending(true);
        // Only the second person has isFriend set to 1; the first omits the field.
        backend.answer("pan/share/persons", "{\"result\":true,\"data\":[{\"puid\":\"p2\",\"name\":\"Ada\"},"
                + "{\"puid\":\"p3\",\"name\":\"Ben\",\"isFriend\":1}]}");
        CloudDiskFile1 folder = new CloudDiskFile1();
        // The share id is placed in the share info's rw part, and the folder goes to the activity
        // as the "folder" extra.
        folder.setShareInfo(new FolderShare());
        folder.getShareInfo().rw = new FolderShare.ShareRw();
        folder.getShareInfo().rw.shareid = "s1";
        Intent intent = new Intent(context, CloudSharePersonListActivity.class).putExtra("folder", folder);
        CloudSharePersonListActivity screen = Robolectric.buildActivity(CloudSharePersonListActivity.class, intent).setup().get();
        // Polls until both answered people are in the activity's persons field.
        Backend.waitFor(() -> screen.persons.size() == 2);
        assertEquals("Ben", screen.persons.get(1).getName());
        // With people listed, the empty-list tip stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.tv_empty_tip).getVisibility());
        // After one page has loaded, pageIndex reads 1.
        assertEquals(1, screen.pageIndex);
    }
}
