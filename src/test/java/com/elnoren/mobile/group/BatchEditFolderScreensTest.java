/*
 * Robolectric tests for two batch-edit folder screens. The tag-folder screen takes its folders
 * from the "folderList" extra, shows them with one extra adapter item, toggles a selection on row
 * clicks and deletes the chosen folders after a confirm dialog. The topic-folder screen loads one
 * group's topics and folders, selects a topic on click, starts a picker activity and moves the
 * chosen topics to the folder that comes back. Tests lay out each RecyclerView by hand so row view
 * holders exist, then click rows and wait on the screen's lists. Finally they check the first
 * request text recorded by the Backend rule.
 */
package com.elnoren.mobile.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.elnoren.mobile.group.topic.BatchEditTopicFolderActivity;
import com.elnoren.mobile.group.ui.BatchEditTagFolderActivity;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;

import java.util.ArrayList;

import lib.app.core.net.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatchEditFolderScreensTest {
    @Rule
    public Backend backend = new Backend();

    /**
     * Builds a folder from just the id, uuid and name fields the screens read; uuid may be null
     * for the no-uuid test.
     */
    private static TopicFolder folder(int id, String uuid, String name) {
        TopicFolder folder = new TopicFolder();
        folder.id = id;
        folder.folder_uuid = uuid;
        folder.name = name;
        return folder;
    }

    @Test
    public void deletesTheFoldersChosenAndShowsWhatIsLeft() throws Exception {
        // Signing in comes before the deleteFolders and getTopicList answers are registered, since
        // both of those requests are expected from a signed-in user.
        GroupTestAccount.signIn();
        backend.answer("apis/topic/deleteFolders", "{\"result\":1,\"msg\":\"Deleted\"}");
        // After the deletion the reloaded list answer holds only folder 4, "Essays", which is what
        // the screen must end up showing.
        backend.answer("apis/topic/getTopicList", "{\"result\":1,\"data\":{\"lastPage\":1,\"lastValue\":\"\",\"list\":[],"
                + "\"folder_list\":[{\"id\":4,\"folder_uuid\":\"u4\",\"name\":\"Essays\"}]}}");
        ArrayList<TopicFolder> folders = new ArrayList<>();
        folders.add(folder(3, "u3", "Homework"));
        folders.add(folder(4, "u4", "Essays"));
        final BatchEditTagFolderActivity activity = Robolectric.buildActivity(BatchEditTagFolderActivity.class,
                new Intent().putParcelableArrayListExtra("folderList", folders)).setup().get();
        // Measuring and laying out at 480x800 gives the RecyclerView a size, so it binds rows and
        // findViewHolderForAdapterPosition returns holders instead of null.
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 480, 800);
        // Two folders go in, yet three items are expected once the optional footer is subtracted,
        // so the adapter holds one item besides the folders; position 1 is folder 3, "Homework".
        assertEquals(3, activity.adapter.getItemCount() - (activity.adapter.footerEnabled ? 1 : 0));
        // Clicking position 1 selects folder 3, which makes the delete button clickable.
        activity.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, activity.selectedFolders.size());
        assertTrue(activity.deleteButton.isClickable());

        // Delete only opens a confirm dialog; the request is sent when its positive button is
        // clicked.
        activity.deleteButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete and the reload finish asynchronously, so the test waits until a single folder
        // remains.
        Backend.waitFor(() -> activity.allFolders.size() == 1);
        assertEquals("Essays", activity.allFolders.get(0).getName());
        assertTrue(activity.selectedFolders.isEmpty());
        // The first posted request must be the deletion, carrying folderIds=3, the id of the
        // clicked row.
        String posted = backend.standIn.posted.get(0);
        assertTrue(posted, posted.contains("apis/topic/deleteFolders") && posted.contains("folderIds=3"));
        // With the selection emptied after the delete, the button goes back to not clickable.
        assertFalse(activity.deleteButton.isClickable());
    }

    @Test
    public void aFolderWithNoUuidIsChosenAndLeftAgain() throws Exception {
        ArrayList<TopicFolder> folders = new ArrayList<>();
        folders.add(folder(3, null, "Homework"));
        folders.add(folder(4, null, "Essays"));
        BatchEditTagFolderActivity activity = Robolectric.buildActivity(BatchEditTagFolderActivity.class,
                new Intent().putParcelableArrayListExtra("folderList", folders)).setup().get();
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 480, 800);
        activity.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, activity.selectedFolders.size());
        activity.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(activity.selectedFolders.isEmpty());
    }

    @Test
    public void aFolderListKeptForOneLaunchIsNotShownByTheNext() throws Exception {
        ArrayList<TopicFolder> kept = new ArrayList<>();
        kept.add(folder(3, "u3", "Homework"));
        // The first launch has only a group extra while the cache holds "Homework" under
        // "folderList". The second launch passes "Essays" through the extra and must show Essays
        // first, not the cached folder.
        lib.app.mobile.cache.CacheHolder.getInstance().put("folderList", kept);
        Robolectric.buildActivity(BatchEditTagFolderActivity.class, new Intent().putExtra("group", "g1")).setup();
        ArrayList<TopicFolder> folders = new ArrayList<>();
        folders.add(folder(4, "u4", "Essays"));
        BatchEditTagFolderActivity activity = Robolectric.buildActivity(BatchEditTagFolderActivity.class,
                new Intent().putParcelableArrayListExtra("folderList", folders)).setup().get();
        assertEquals("Essays", activity.allFolders.get(0).getName());
    }

    @Test
    public void listsAFoldersTopicsAndMovesTheOnesChosen() throws Exception {
        GroupTestAccount.signIn();
        // The list answer gives one topic, t9 "Field trip", and one folder, u4 "Essays".
        backend.answer("apis/topic/getTopicList", "{\"result\":1,\"data\":{\"lastPage\":1,\"lastValue\":\"\","
                + "\"list\":[{\"id\":9,\"uuid\":\"t9\",\"title\":\"Field trip\"}],"
                + "\"folder_list\":[{\"id\":4,\"folder_uuid\":\"u4\",\"name\":\"Essays\"}]}}");
        backend.answer("apis/topic/moveTopics", "{\"result\":1}");
        Group group = new Group();
        group.id = "12";
        group.bbsid = "b12";
        final BatchEditTopicFolderActivity activity = Robolectric.buildActivity(BatchEditTopicFolderActivity.class,
                new Intent().putExtra("group", group)).setup().get();
        // Topics and folders arrive asynchronously, so the test waits until each list holds its
        // one entry.
        Backend.waitFor(() -> activity.topics.size() == 1 && activity.folders.size() == 1);
        activity.folderRecycler.measure(0, 0);
        activity.folderRecycler.layout(0, 0, 480, 800);
        // Adapter position 2 is expected to be topic t9's row, because clicking it puts t9 in
        // selectedTopics.
        activity.folderRecycler.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("t9", activity.selectedTopics.get(0).getUuid());

        activity.moveButton.performClick();
        // Move starts ContainerFragmentActivity as a folder picker. receiveResult sends back
        // RESULT_OK with folder u4 under "selectFolder", the way the picker would answer.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContainerFragmentActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(activity).receiveResult(picker, android.app.Activity.RESULT_OK,
                new Intent().putExtra("selectFolder", folder(4, "u4", "Essays")));
        // The selection is emptied once the move request has been answered.
        Backend.waitFor(activity.selectedTopics::isEmpty);
        String posted = backend.standIn.posted.get(0);
        // The move request must name both the topic uuid t9 and the target folder_uuid u4.
        assertTrue(posted, posted.contains("apis/topic/moveTopics") && posted.contains("topicUuids=t9") && posted.contains("folder_uuid=u4"));
    }
}
