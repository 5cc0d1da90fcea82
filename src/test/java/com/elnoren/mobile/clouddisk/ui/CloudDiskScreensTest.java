/*
 * Covers the cloud disk screens against a Backend rule that answers request paths with JSON
 * bodies. Tests open the file list through CloudDiskService, go into a folder and back, and list a
 * category where a file is deleted and a folder renamed from swipe menus. They also check a
 * failure toast and the details screen's save, download and video actions. Each test signs in
 * first, and setPending runs again afterwards. Screens load asynchronously, so tests poll with
 * Backend.waitFor. Re-answering a path before the next request changes what that request receives.
 */
package com.elnoren.mobile.clouddisk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.clouddisk.CloudDiskService;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.clouddisk.bean.CloudParams;
import com.elnoren.study.account.AccountManager;
import com.yanzhenjie.recyclerview.SwipeMenuView;

import core.app.feature.cloud.list.CloudFileListFragment;
import lib.app.core.net.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cloud disk's file list, category list and file details, on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudDiskScreensTest {
    /**
     * A folder "f1" and a file "r2", both owned by p1. The row positions and counts asserted below
     * follow from this order.
     */
    private static final String FILES = "{\"result\":true,\"data\":["
            + "{\"resid\":\"f1\",\"name\":\"Slides\",\"isfile\":false,\"puid\":\"p1\"},"
            + "{\"resid\":\"r2\",\"name\":\"notes.epub\",\"isfile\":true,\"puid\":\"p1\",\"objectId\":\"o2\"}]}";

    @Rule
    public Backend backend = new Backend();

    @Before
    public void signIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString("current_account", "{\"uid\":\"u1\",\"puid\":\"p1\"}").commit();
        AccountManager.getInstance().setPending(true);
    }

    @After
    public void signOut() {
        AccountManager.getInstance().setPending(true);
    }

    @Test
    public void theCloudDiskOpensAtItsFolderAFolderOpensIntoItAndBackGoesUp() throws Exception {
        backend.answer("pan/unit/folder/list", FILES);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CloudParams params = new CloudParams();
        params.setCloudType(1);
        params.setFid("u9");
        // openCloudDisk starts an activity from the caller. The test takes that intent and builds
        // CloudFileListActivity from it.
        new CloudDiskService().openCloudDisk(caller, params);
        Intent opened = Shadows.shadowOf(caller).getNextStartedActivity();
        CloudFileListActivity screen = Robolectric.buildActivity(CloudFileListActivity.class, opened).setup().get();
        CloudFileListFragment page = (CloudFileListFragment) screen.getSupportFragmentManager().findFragmentById(R.id.flContainer);
        // The fragment in flContainer loads the list after setup returns. Waiting on files.size()
        // keeps the adapter check from running before the load.
        Backend.waitFor(() -> page.files.size() == 2);
        assertTrue(backend.standIn.toString(), page.adapter.getItemCount() == 2);
        // At the top folder there is nothing to go back to.
        assertFalse(page.canGoBack());

        // The answer is replaced before the tap, so the folder's contents come back as a single
        // file.
        backend.answer("pan/unit/folder/list", "{\"result\":true,\"data\":[{\"resid\":\"r3\",\"name\":\"week1.pptx\",\"isfile\":true}]}");
        // Row 0 is the folder "Slides". Opening it sets the title and makes canGoBack true.
        page.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Backend.waitFor(() -> page.files.size() == 1);
        assertEquals("Slides", page.titleView.getText().toString());
        assertTrue(page.canGoBack());

        backend.answer("pan/unit/folder/list", FILES);
        // While the page can go back, back reloads the parent folder instead of finishing the
        // screen.
        screen.onBackPressed();
        Backend.waitFor(() -> page.files.size() == 2);
        assertFalse(screen.isFinishing());
        assertFalse(page.canGoBack());

        // Row 1 is the file r2. A file row starts CloudDetailsActivity with the file as a
        // parcelable extra instead of loading another list.
        page.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent details = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(CloudDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("r2", ((CloudDiskFile1) details.getParcelableExtra("cloudFile")).getResid());
    }

    /**
     * Opens the "doc" category and waits until the backend holds its state and the decor view has
     * no layout pending, so view holders can be looked up by position.
     */
    private CloudCategoryListActivity openCategory() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudCategoryListActivity.class).putExtra("type", "doc");
        CloudCategoryListActivity screen = Robolectric.buildActivity(CloudCategoryListActivity.class, intent).setup().get();
        Backend.waitFor(() -> backend.standIn != null && !screen.getWindow().getDecorView().isLayoutRequested());
        return screen;
    }

    @Test
    public void aCategoryIsListedAndAFileDeletedFromItsSwipeMenu() throws Exception {
        backend.answer("pan/category/list", FILES);
        backend.answer("pan/file/delete", "{\"result\":true}");
        CloudCategoryListActivity screen = openCategory();
        android.support.v7.widget.RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Two files give four adapter items, so the list carries two rows besides the files.
        // Position 1 is folder f1 and position 2 is file r2.
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("Documents", ((TextView) screen.findViewById(R.id.title_bar).findViewById(R.id.toolbar_title)).getText().toString());
        // rows below the search bar: a file row's swipe menu's third button deletes, after the dialog is confirmed
        ViewGroup row = (ViewGroup) list.findViewHolderForAdapterPosition(2).itemView;
        SwipeMenuView menu = findMenu(row);
        menu.getChildAt(2).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog posts the delete with resids=r2, and the item count drops from 4
        // to 3.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertTrue(backend.standIn.posted.toString(), backend.standIn.posted.toString().contains("resids=r2"));

        // rename (a second tap on a swipe menu counts only after a pause): its second button opens the editor
        Thread.sleep(1000);
        // A second passes both in wall-clock time and on the main looper's clock before the next
        // menu tap.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // After the delete, position 1 still holds folder f1, whose rename intent carries resid
        // "f1".
        ViewGroup folderRow = (ViewGroup) list.findViewHolderForAdapterPosition(1).itemView;
        findMenu(folderRow).getChildAt(1).performClick();
        Intent edit = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(CloudEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("f1", ((CloudDiskFile1) edit.getParcelableExtra("editItem")).getResid());
    }

    @Test
    public void aFailedListShowsTheServersMessage() throws Exception {
        backend.answer("pan/category/list", "{\"result\":false,\"msg\":\"Cloud disk closed\"}");
        openCategory();
        Backend.waitFor(() -> "Cloud disk closed".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Searches depth-first and returns the first SwipeMenuView that has children, skipping empty
     * ones so the search moves on to later siblings. A root that is itself a SwipeMenuView is
     * returned whatever its child count. Null means no menu with buttons was found.
     */
    private static SwipeMenuView findMenu(View view) {
        if (view instanceof SwipeMenuView) {
            return (SwipeMenuView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SwipeMenuView found = findMenu(((ViewGroup) view).getChildAt(i));
                if (found != null && found.getChildCount() > 0) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aFilesDetailsShowItsActionsSaveAndDownload() throws Exception {
        backend.answer("pan/share/file/info", "{\"result\":true,\"url\":\"https://files.example/down/notes.epub\"}");
        backend.answer("pan/copyright/get", "{\"result\":false}");
        backend.answer("pan/file/saveVisit", "{\"result\":true,\"msg\":\"Saved\"}");
        backend.answer("down/notes.epub", "{\"book\":1}");
        CloudDiskFile1 file = new CloudDiskFile1();
        file.setResid("r2");
        file.setName("notes.epub");
        file.setPuid("p7");
        file.setObjectId("o2");
        file.setSize("2048");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudDetailsActivity.class).putExtra("cloudFile", file);
        CloudDetailsActivity screen = Robolectric.buildActivity(CloudDetailsActivity.class, intent).setup().get();
        // bottomOption becomes visible once the file's info has loaded, so the checks below wait
        // on it.
        Backend.waitFor(() -> screen.bottomOption.getVisibility() == View.VISIBLE);
        assertEquals("notes.epub", screen.nameText.getText().toString());
        // A size of "2048" bytes shows as 2048 / 1024 = 2.0 KB. The label uses a full-width colon.
        assertEquals("Size：2.0 KB", screen.sizeText.getText().toString());
        assertEquals(View.VISIBLE, screen.saveText.getVisibility());
        assertEquals(View.VISIBLE, screen.reportText.getVisibility());

        screen.saveText.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Thread.sleep(1500);
        // Polls until the saveVisit request has been posted after the dialog is confirmed.
        Backend.waitFor(() -> backend.standIn.posted.toString().contains("saveVisit"));
        String posted = backend.standIn.posted.toString();
        // The save request names the file r2 as fleid and sends fldid=0.
        assertTrue(posted, posted.contains("fleid=r2") && posted.contains("fldid=0"));

        // Write permission is granted before the download tap.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.downText.performClick();
        // The download counts as done only when the local file is non-empty, the button reads
        // open_right_now and an activity has been queued. The queued intent is expected to be
        // ACTION_VIEW.
        Backend.waitFor(() -> screen.localFile != null && screen.localFile.length() > 0
                && screen.getString(R.string.open_right_now).contentEquals(screen.downText.getText())
                && Shadows.shadowOf(screen).peekNextStartedActivity() != null);
        Intent viewer = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
    }

    @Test
    public void aVideoOpensInTheVideoPlayer() throws Exception {
        backend.answer("pan/share/file/info", "{\"result\":true,\"url\":\"https://files.example/down/talk.mp4\"}");
        CloudDiskFile1 file = new CloudDiskFile1();
        file.setResid("r5");
        file.setName("talk.mp4");
        file.setPuid("p7");
        file.setObjectId("o5");
        file.setSize("1024");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudDetailsActivity.class).putExtra("cloudFile", file);
        CloudDetailsActivity screen = Robolectric.buildActivity(CloudDetailsActivity.class, intent).setup().get();
        Backend.waitFor(() -> screen.bottomOption.getVisibility() == View.VISIBLE);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.downText.performClick();
        Backend.waitFor(() -> Shadows.shadowOf(screen).peekNextStartedActivity() != null);
        Intent player = Shadows.shadowOf(screen).getNextStartedActivity();
        // For the .mp4 file, the download tap starts AttachmentVideoActivity instead of a generic
        // viewer. The intent carries an Attachment whose video objectId is the file's o5.
        assertEquals(com.elnoren.mobile.player.attachment.AttachmentVideoActivity.class.getName(), player.getComponent().getClassName());
        com.elnoren.mobile.attachment.Attachment video = player.getParcelableExtra("videoAttachment");
        assertEquals("o5", video.getAtt_video().getObjectId());
    }
}
