/*
 * Exercises the folder and item DAOs under a signed-in account. signIn switches accounts by
 * rewriting the stored "current_account" JSON and marking the account manager pending, and the
 * tests rely on later DAO calls then seeing the new account. setUp also clears the cached helper
 * and DAO instances, so none left by an earlier test is reused.
 */
package conversation.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.elnoren.mobile.chat.bean.ConversationFolder;
import com.elnoren.mobile.chat.bean.ConversationItem;
import com.elnoren.study.account.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import app.core.data.base.ChatDbHelper;
import lib.app.core.net.Backend;

@RunWith(RobolectricTestRunner.class)
public class ConversationDaoTest {
    private Context context;

    @Before
    public void setUp() {
        ChatDbHelper.instance = null;
        ConversationFolderDao.instance = null;
        ConversationItemDao.instance = null;
        context = RuntimeEnvironment.getApplication();
        signIn("7");
    }

    @After
    public void signOut() {
        AccountManager.getInstance().setPending(true);
    }

    private void signIn(String uid) {
        context.getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString("current_account", "{\"uid\":\"" + uid + "\",\"puid\":\"" + uid + "\"}").commit();
        AccountManager.getInstance().setPending(true);
    }

    private static ConversationFolder folder(String id, String name) {
        ConversationFolder f = new ConversationFolder();
        f.setId(id);
        f.setName(name);
        return f;
    }

    @Test
    public void foldersBelongToTheAccountThatSavedThem() {
        ConversationFolderDao dao = ConversationFolderDao.getInstance(context);
        assertTrue(dao.saveFolder(folder("f1", "Classes")));
        // Saving the same id again replaces the row instead of adding one: the name becomes "Lab"
        // and the count stays 1.
        assertTrue(dao.saveFolder(folder("f1", "Lab")));
        assertEquals("Lab", dao.getFolder("f1").getName());
        assertEquals(1, dao.getAllFolders().size());

        signIn("8");
        // Under uid 8 the folder saved under uid 7 cannot be found by id or by name.
        assertNull(dao.getFolder("f1"));
        assertFalse(dao.hasFolderNamed("Lab"));
        assertTrue(dao.replaceFolders(Arrays.asList(folder("f2", "Mine"), folder("f3", "Other"))));
        assertEquals(2, dao.getAllFolders().size());

        signIn("7");
        // Back under uid 7 "Lab" is still there, so replaceFolders under uid 8 left uid 7's
        // folders untouched.
        assertTrue(dao.hasFolderNamed("Lab"));
    }

    @Test
    public void itemsAreReplacedAndDeletedByFolderAndStatus() {
        ConversationItemDao dao = ConversationItemDao.getInstance(context);
        ConversationItem filed = new ConversationItem();
        filed.setId("c1");
        filed.setType(1);
        filed.setFolderId("f1");
        filed.setStatus(1);
        ConversationItem unfiled = new ConversationItem();
        unfiled.setId("c2");
        unfiled.setType(1);
        unfiled.setStatus(1);
        assertTrue(dao.replaceItems(Arrays.asList(filed, unfiled)));
        filed.setFolderId("f2");
        // Replacing with a list that holds only c1 updates c1 and keeps c2, so the count stays 2.
        assertTrue(dao.replaceItems(Collections.singletonList(filed)));
        assertEquals("f2", dao.getItem("c1", 1).getFolderId());
        assertEquals(2, dao.getAllItems().size());

        // c2 is the item with no folder id, so it is the one this removes.
        assertTrue(dao.deleteUnfiledItems());
        assertNull(dao.getItem("c2", 1));
        assertTrue(dao.updateStatus("c1", 1, 0));
        // With c1's status now 0, deleteFiledItems reports false, and c1 is then removed by
        // deleteItemsInFolder("f2").
        assertFalse(dao.deleteFiledItems());
        assertTrue(dao.deleteItemsInFolder("f2"));
        assertTrue(dao.getAllItems().isEmpty());
    }

    @Test
    public void aBatchThatFailsMidwayLeavesTheDatabaseFreeForLaterWrites() throws Exception {
        ConversationItemDao dao = ConversationItemDao.getInstance(context);
        ConversationItem item = new ConversationItem();
        item.setId("c1");
        item.setType(1);
        context.getSharedPreferences("account", Context.MODE_PRIVATE).edit().clear().commit();
        AccountManager.getInstance().setPending(true);
        try {
            dao.replaceItems(Collections.singletonList(item));
            // fail() throws AssertionError, which the NullPointerException catch does not swallow,
            // so a batch that does not throw fails the test.
            fail();
        } catch (NullPointerException signedOut) {
        }
        signIn("7");
        // The write runs on its own thread so that, if it were kept waiting, waitFor gives up with
        // "timed out" after 500 rounds, each with a 20 ms sleep, instead of the test hanging.
        Thread writer = new Thread(() -> dao.saveItem(item));
        writer.start();
        Backend.waitFor(() -> !writer.isAlive());
        assertEquals(1, dao.getAllItems().size());
    }
}
