/*
 * Exercises the notice folder screens against FolderManager's local store and canned backend
 * answers. folder() writes folders straight through FolderManager so that a screen finds them when
 * it is set up. NoticeTestSupport resets the stores and signs in before each test and marks the
 * account pending after. The tests cover moving a notice into a picked folder, adding a folder
 * after an empty-name check, and deleting ticked folders both on the server and locally.
 */
package com.elnoren.mobile.notify.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.NoticePageFragment;
import com.elnoren.mobile.notify.NoticeTestSupport;
import com.elnoren.mobile.notify.bean.Folders;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import lib.app.core.net.Backend;
import lib.app.main.notice.data.FolderManager;
import lib.app.mobile.cache.CacheHolder;

@RunWith(RobolectricTestRunner.class)
public class NoticeFoldersTest {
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

    /**
     * Saves the folder locally and returns it. The move test relies on a folder with sendFolder 1
     * not being offered.
     */
    private static Folders folder(int id, String name, int sendFolder) {
        Folders folder = new Folders();
        folder.setId(id);
        folder.setName(name);
        folder.setSendFolder(sendFolder);
        FolderManager.getInstance(RuntimeEnvironment.getApplication()).updateFolder(folder);
        return folder;
    }

    @Test
    public void aNoticeMovesToTheFolderPicked() {
        folder(1, "Work", 0);
        folder(2, "Sent", 1);
        NoticeInfo notice = new NoticeInfo();
        notice.setId(7);
        // The notice reaches the move screen through CacheHolder under "noticeInfo", not through
        // the intent. The test removes it at the end to check that it is still there with id 7.
        CacheHolder.getInstance().put("noticeInfo", notice);
        MoveNoticeFolderActivity activity = Robolectric.buildActivity(MoveNoticeFolderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MoveNoticeFolderActivity.class)).setup().get();
        // Of the two folders, only Work is listed; Sent has sendFolder 1 and is left out.
        assertEquals(1, activity.folders.size());

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Measuring and laying out give the RecyclerView a size so that it creates child views;
        // without this, getChildAt(0) has no row to return.
        list.measure(0, 0);
        list.layout(0, 0, 100, 1000);
        list.getChildAt(0).performClick();

        Folders picked = shadowOf(activity).getResultIntent().getParcelableExtra("folder");
        assertEquals("Work", picked.getName());
        assertEquals(7, ((NoticeInfo) CacheHolder.getInstance().remove("noticeInfo")).getId());
    }

    @Test
    public void aNewFolderIsMadeKeptAndHandedBack() throws Exception {
        backend.answer("apis/notice/addFolder", "{\"result\":1,\"data\":{\"id\":12,\"name\":\"Exams\"}}");
        final NoticeListFolderActivity activity = Robolectric.buildActivity(NoticeListFolderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NoticeListFolderActivity.class)).setup().get();
        NoticePageFragment<?> page = (NoticePageFragment<?>) activity.getSupportFragmentManager().getFragments().get(0);

        page.getView().findViewById(R.id.btn_add).performClick();
        // A click with an empty input must show the empty-name message; the test then types a name
        // and clicks again.
        assertEquals(activity.getString(R.string.notice_folder_name_empty), ShadowToast.getTextOfLatestToast());

        ((android.widget.EditText) page.getView().findViewById(R.id.et_input)).setText("Exams");
        page.getView().findViewById(R.id.btn_add).performClick();
        // The screen finishes once the add answer arrives, so the test waits on isFinishing.
        Backend.waitFor(() -> activity.isFinishing());

        assertEquals(12, ((Folders) shadowOf(activity).getResultIntent().getParcelableExtra("folders")).getId());
        assertTrue(backend.standIn.posted.get(0).contains("name=Exams"));
        // The answered folder (id 12) must also be kept locally, as the first stored folder.
        assertEquals("Exams", FolderManager.getInstance(activity).getFolders().get(0).getName());
    }

    @Test
    public void foldersTickedAreDeletedThereAndHere() throws Exception {
        backend.answer("apis/notice/deleteFolders", "{\"result\":1}");
        folder(1, "Work", 0);
        folder(2, "Home", 0);
        NoticeFolderBatchEditingActivity activity = Robolectric.buildActivity(NoticeFolderBatchEditingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NoticeFolderBatchEditingActivity.class)).setup().get();
        final NoticePageFragment<?> page = (NoticePageFragment<?>) activity.getSupportFragmentManager().getFragments().get(0);

        // Position 1 ticks Home, so the delete request must carry ids=2 and leave Work.
        page.listView.performItemClick(null, 1, 1);
        page.actionButton.performClick();
        // The page drops the deleted row after the answer arrives, leaving one row.
        Backend.waitFor(() -> page.rows.size() == 1);

        assertTrue(backend.standIn.posted.get(0).contains("ids=2"));
        List<Folders> kept = FolderManager.getInstance(activity).getFolders();
        assertEquals(1, kept.size());
        assertEquals("Work", kept.get(0).getName());
    }
}
