/*
 * Seeds two folders for u1 and opens the move chooser, whose list fills asynchronously with three
 * rows. Choosing a row and confirming returns the chosen folder as a parcelable extra with
 * RESULT_OK. It also stores the folder's cfid in FolderCache for the user under parent -1.
 */
package com.elnoren.mobile.resource.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.cache.FolderCache;
import com.elnoren.study.account.AccountManager;

import app.core.mobile.dao.BaseDao;
import core.app.feature.resource.ResourceDataManager;
import lib.app.core.net.Backend;
import resource.db.SubjectResourceDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;

/** Choosing the folder to move resources into: the user's folders under the top, the choice remembered. */
@RunWith(RobolectricTestRunner.class)
public class MoveResourceActivityTest {

    @Before
    public void signInWithTwoFolders() {
        Context context = RuntimeEnvironment.getApplication();
        // The storage singletons are cleared so each test builds a fresh DAO on its own database.
        BaseDao.helper = null;
        SubjectResourceDao.instance = null;
        ResourceDataManager.instance = null;
        context.getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString("current_account", "{\"uid\":\"u1\",\"puid\":\"p1\"}").commit();
        AccountManager.getInstance().setPending(true);
        SubjectResourceDao.getInstance(context).replaceAll("u1", Arrays.asList(folder(0, "Physics"), folder(1, "Maths")));
    }

    /**
     * The key is f plus the order and the content cfid is 10 plus the order, so Physics has cfid
     * 10 and Maths cfid 11.
     */
    private static Resource folder(int order, String name) {
        Resource folder = new Resource();
        folder.setOwner("u1");
        folder.setCataid(Resource.FOLDER_CATA);
        folder.setKey("f" + order);
        folder.setCfid(-1);
        folder.setOrder(order);
        folder.setContent("{\"cfid\":" + (10 + order) + ",\"folderName\":\"" + name + "\"}");
        return folder;
    }

    @After
    public void signOut() {
        AccountManager.getInstance().setPending(true);
    }

    @Test
    public void theChosenFolderIsAnsweredAndRemembered() throws Exception {
        MoveResourceActivity screen = Robolectric.buildActivity(MoveResourceActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        // The list loads off the main thread; its three rows are the two folders and one entry
        // ahead of them.
        Backend.waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(3, list.getAdapter().getCount());
        // Position 0 is the entry ahead of the folders, so position 2 is Maths, the folder with
        // order 1.
        list.performItemClick(null, 2, 2);
        screen.findViewById(R.id.btnOk).performClick();
        FolderInfo chosen = Shadows.shadowOf(screen).getResultIntent().getParcelableExtra("folder");
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        assertEquals("Maths", chosen.getFolderName());
        // Looking up u1 under parent -1 gives 11, the remembered cfid of Maths.
        assertEquals(11, FolderCache.getFolderId(screen, "u1", -1));
    }
}
