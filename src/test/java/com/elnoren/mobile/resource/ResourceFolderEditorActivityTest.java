/*
 * Drives the folder editor through its two static starters, create and edit, each of which starts
 * the editor from a plain caller activity. Before each test the database helper and the
 * data-manager singletons are cleared, and account u1 is written to preferences. openAndSubmit
 * picks up the intent the starter queued, types a name, taps the toolbar's right action and waits
 * for the screen to finish. By the time it returns, the server post and any device update are
 * done.
 */
package com.elnoren.mobile.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.elnoren.mobile.R;
import com.elnoren.study.account.AccountManager;

import app.core.mobile.dao.BaseDao;
import core.app.feature.resource.ResourceDataManager;
import lib.app.core.net.Backend;
import resource.db.SubjectResourceDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Collections;

/** Making and renaming the user's resource folders: asked of the server, kept in the folder tree on the device. */
@RunWith(RobolectricTestRunner.class)
public class ResourceFolderEditorActivityTest {
    @Rule
    public Backend backend = new Backend();

    private Context context;
    private Activity caller;

    @Before
    public void signIn() {
        context = RuntimeEnvironment.getApplication();
        // Clearing these static instances makes the DAO and the manager rebuild against this
        // test's database instead of keeping rows from an earlier test.
        BaseDao.helper = null;
        SubjectResourceDao.instance = null;
        ResourceDataManager.instance = null;
        context.getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString("current_account", "{\"uid\":\"u1\",\"puid\":\"p1\"}").commit();
        AccountManager.getInstance().setPending(true);
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void signOut() {
        AccountManager.getInstance().setPending(true);
    }

    private ResourceFolderEditorActivity openAndSubmit(String name) throws Exception {
        // This must follow startCreate or startEdit, since it reads the intent that call queued on
        // the caller.
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        ResourceFolderEditorActivity screen = Robolectric.buildActivity(ResourceFolderEditorActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_name)).setText(name);
        screen.toolbar.getRightAction().performClick();
        // Finishing marks the request and its answer as handled, so waiting for it keeps the later
        // checks from racing the network.
        Backend.waitFor(screen::isFinishing);
        return screen;
    }

    @Test
    public void aNewTopFolderIsAskedForWithWhoMaySeeIt() throws Exception {
        // The answer's content is JSON held inside a string, hence the double escaping.
        backend.answer("apis/resource/folder/add", "{\"result\":1,\"data\":{\"cataid\":\"100000017\",\"key\":\"f9\","
                + "\"content\":\"{\\\"cfid\\\":9,\\\"folderName\\\":\\\"Physics\\\"}\"}}");
        ResourceFolderEditorActivity.startCreate(caller, null);
        openAndSubmit("Physics");
        String posted = backend.standIn.posted.toString();
        // A new folder is posted with its name, shareType=0 and the user's uid.
        assertTrue(posted, posted.contains("cfname=Physics") && posted.contains("shareType=0") && posted.contains("uid=u1"));
    }

    @Test
    public void aRenamedFolderIsKeptUnderItsNewName() throws Exception {
        Resource folder = new Resource();
        folder.setOwner("u1");
        folder.setCataid(Resource.FOLDER_CATA);
        folder.setKey("f9");
        // The stored row has cfid -1, while its content holds the folder's own cfid, 9.
        folder.setCfid(-1);
        folder.setContent("{\"cfid\":9,\"folderName\":\"Physics\",\"shareType\":0}");
        // The folder must be on the device before startEdit, because the editor looks it up by key
        // f9.
        SubjectResourceDao.getInstance(context).replaceAll("u1", Collections.singletonList(folder));
        backend.answer("apis/resource/folder/update", "{\"result\":1,\"data\":{\"cataid\":\"100000017\",\"key\":\"f9\","
                + "\"content\":\"{\\\"cfid\\\":9,\\\"folderName\\\":\\\"Optics\\\",\\\"shareType\\\":2}\"}}");
        ResourceFolderEditorActivity.startEdit(caller, "f9");
        openAndSubmit("Optics");
        // The device copy is read back by owner, catalogue id and key, and its content is parsed
        // into FolderInfo.
        FolderInfo kept = (FolderInfo) SubjectResourceDao.getInstance(context).find("u1", Resource.FOLDER_CATA, "f9").getContents();
        assertEquals("Optics", kept.getFolderName());
        // shareType 2 appears only in the server's answer, so this shows the device copy was
        // rewritten from that answer.
        assertEquals(2, kept.getShareType());
    }

    @Test
    public void aFolderNoLongerOnTheDeviceClosesWithoutAsking() throws Exception {
        // No row with key f9 was stored here, so submitting closes the editor and the recorded
        // post list stays empty.
        ResourceFolderEditorActivity.startEdit(caller, "f9");
        openAndSubmit("Optics");
        assertTrue(backend.standIn.posted.isEmpty());
    }
}
