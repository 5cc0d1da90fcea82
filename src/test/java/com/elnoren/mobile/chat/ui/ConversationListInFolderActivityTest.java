/*
 * Seeds the chat database with one folder and three conversations: two filed under "f1" and one
 * under "f2". It then opens ConversationListInFolderActivity for "f1". The screen must show the
 * folder's title and only its two conversations. Tapping the first must start ChattingActivity
 * with the group name extra, and that intent is then fed to ChattingForSearchActivity, whose
 * extras text is checked.
 */
package com.elnoren.mobile.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.bean.ConversationFolder;
import com.elnoren.mobile.chat.bean.ConversationItem;
import com.elnoren.study.account.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.core.data.base.ChatDbHelper;
import conversation.dao.ConversationFolderDao;
import conversation.dao.ConversationItemDao;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConversationListInFolderActivityTest {

    @Before
    public void fileTwoConversations() {
        // The three singletons are cleared so each test builds them against the current
        // application rather than reusing ones left by an earlier test.
        ChatDbHelper.instance = null;
        ConversationFolderDao.instance = null;
        ConversationItemDao.instance = null;
        Context context = RuntimeEnvironment.getApplication();
        // A current account with uid and puid 7 is written under the preference key the account
        // code reads. setPending(true) is called after the write.
        context.getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString("current_account", "{\"uid\":\"7\",\"puid\":\"7\"}").commit();
        AccountManager.getInstance().setPending(true);
        ConversationFolder folder = new ConversationFolder();
        folder.setId("f1");
        folder.setName("Physics classes");
        ConversationFolderDao.getInstance(context).saveFolder(folder);
        // Only g1 and p9 carry folder "f1". g2 belongs to "f2" and must not show, which is why the
        // adapter count is 2 and not 3.
        ConversationItemDao.getInstance(context).replaceItems(Arrays.asList(
                item("g1", 1002, "f1"), item("p9", 1, "f1"), item("g2", 1002, "f2")));
    }

    @After
    public void signOut() {
        AccountManager.getInstance().setPending(true);
    }

    private static ConversationItem item(String id, int type, String folderId) {
        ConversationItem item = new ConversationItem();
        item.setId(id);
        item.setType(type);
        item.setFolderId(folderId);
        return item;
    }

    @Test
    public void listsTheFoldersConversationsAndOpensAGroupChat() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ConversationListInFolderActivity.class);
        open.putExtra("folderId", "f1");
        ConversationListInFolderActivity activity = Robolectric.buildActivity(ConversationListInFolderActivity.class, open).setup().get();
        assertEquals("Physics classes", ((TextView) activity.findViewById(R.id.tv_folder_title)).getText().toString());
        ListView list = activity.findViewById(R.id.lv_conversations);
        assertEquals(2, list.getAdapter().getCount());
        // g1 was inserted first and is expected to be row 0.
        assertEquals("Group chat g1", list.getAdapter().getItem(0));

        // performItemClick with a null view and position 0 runs the list's item click listener
        // just as a tap on the first row would.
        list.performItemClick(null, 0, 0);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("g1", chat.getStringExtra("imGroupName"));
        // Building the search chat screen from the same intent checks that its extras reach a
        // screen that prints them.
        ChattingForSearchActivity screen = Robolectric.buildActivity(ChattingForSearchActivity.class, chat).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.tv_extras)).getText().toString().contains("imGroupName: g1"));
    }
}
