/*
 * Exercises a folder's topic list inside TopicListInFolderActivity against canned server answers.
 * It covers loading topics, pinned topics and sub-folders, opening a topic, deleting one through a
 * confirm dialog, moving a topic or a sub-folder through a picker, and a failed group load. Rows
 * are found by walking the live view tree for visible views with a given id, then climbing to the
 * nearest ancestor that has a click listener. Each test's activity is taken down afterwards.
 */
package com.elnoren.mobile.group.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupTestAccount;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.forward.FowordTopicFolderListActivity;

import lib.app.core.net.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A folder's topic list as the root list opens it: its topics from the server, opening one, deleting one. */
@RunWith(RobolectricTestRunner.class)
public class TopicSubListFragmentTest {
    @Rule
    public Backend backend = new Backend();
    private ActivityController<TopicListInFolderActivity> controller;
    private TopicListInFolderActivity activity;

    @Before
    public void signIn() throws Exception {
        // Pushing the last click far into the past keeps an earlier test's tap from tripping the
        // click guard.
        java.lang.reflect.Field last = com.android.common.utils.CommonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
        GroupTestAccount.signIn();
    }

    /**
     * Answers with two topics, both deletable per "operationAuth", plus a successful delete; it
     * returns only once both titles are visible.
     */
    private void openFolder() throws Exception {
        backend.answer("apis/circle/getCircleInfo",
                "{\"result\":1,\"data\":{\"id\":\"g1\",\"bbsid\":\"b1\",\"name\":\"Chess club\",\"status_join\":1}}");
        backend.answer("apis/topic/getTopics", "{\"result\":1,\"data\":{\"lastPage\":1,\"allCount\":2,"
                + "\"userAuth\":{\"operationAuth\":{\"delete\":1}},\"list\":["
                + "{\"id\":21,\"uuid\":\"t21\",\"title\":\"Openings\",\"content\":\"Sicilian\",\"createrId\":8},"
                + "{\"id\":22,\"uuid\":\"t22\",\"title\":\"Endgames\",\"content\":\"Rooks\",\"createrId\":8}]}}");
        backend.answer("apis/topic/deleteTopic", "{\"result\":1,\"msg\":\"Deleted\"}");
        open();
        Backend.waitFor(() -> titles().size() == 2);
    }

    private void open() {
        Group group = new Group();
        group.id = "g1";
        group.bbsid = "b1";
        group.status_join = 1;
        TopicFolder folder = new TopicFolder();
        folder.id = 5;
        folder.folder_uuid = "f5";
        folder.name = "Tactics";
        // The group and folder go straight onto the intent as extras, not wrapped in an "args"
        // bundle.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicListInFolderActivity.class)
                .putExtra("groupInfo", group).putExtra("folder", folder);
        controller = Robolectric.buildActivity(TopicListInFolderActivity.class, intent).setup();
        activity = controller.get();
    }

    /** The page's listeners stand in app-wide managers until it is destroyed. */
    @After
    public void close() {
        if (controller != null) {
            // Pause and stop come first, so destroy is reached in the normal lifecycle order.
            controller.pause().stop().destroy();
        }
    }

    private List<TextView> titles() {
        return shown(R.id.tv_topic_root_title);
    }

    private List<TextView> shown(int id) {
        List<TextView> found = new ArrayList<>();
        // Searching from the decor view covers the whole window, including the fragment's list.
        collect(activity.getWindow().getDecorView(), id, found);
        return found;
    }

    private void collect(View view, int id, List<TextView> into) {
        // Only shown views count, so hidden views with the same id are left out. A match is cast
        // to TextView, so the id must belong to one.
        if (view.getId() == id && view.isShown()) {
            into.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, into);
            }
        }
    }

    private View row(int index) {
        View view = titles().get(index);
        // Climbs from the title until it reaches the view that handles the row's clicks.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void listsTheFolderTopicsAndOpensOne() throws Exception {
        openFolder();
        assertEquals("Openings", titles().get(0).getText().toString());
        assertEquals("Endgames", titles().get(1).getText().toString());
        // Tapping the second row opens the topic body, with the group passed inside the "args"
        // bundle.
        row(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicBodyActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("g1", ((Group) opened.getBundleExtra("args").getParcelable("groupInfo")).getId());
    }

    @Test
    public void showsTheFolderPinnedTopicsFirstAndMovesAPinnedOneUp() throws Exception {
        backend.answer("apis/circle/getCircleInfo", "{\"result\":1,\"data\":{\"id\":\"g1\",\"bbsid\":\"b1\"}}");
        // Pinned topics come from their own request and are listed above the folder's other
        // topics.
        backend.answer("apis/topic/getTopTopics", "{\"result\":1,\"data\":{\"list\":["
                + "{\"id\":20,\"uuid\":\"t20\",\"title\":\"Club rules\",\"createrId\":8,\"top\":1}]}}");
        backend.answer("apis/topic/getTopics", "{\"result\":1,\"data\":{\"lastPage\":1,"
                + "\"userAuth\":{\"operationAuth\":{\"topSet\":1}},\"list\":["
                + "{\"id\":21,\"uuid\":\"t21\",\"title\":\"Openings\",\"createrId\":8}]}}");
        backend.answer("apis/topic/setTop", "{\"result\":1,\"msg\":\"Pinned\"}");
        open();
        Backend.waitFor(() -> titles().size() == 2);
        assertEquals("Club rules", titles().get(0).getText().toString());
        // The long-press popup offers pinning because "operationAuth" grants "topSet"; its button
        // is R.id.btn.
        row(1).performLongClick();
        activity.fragment.popupWindow.getContentView().findViewById(R.id.btn).performClick();
        Backend.waitFor(() -> titles().size() == 3);
        assertEquals("Openings", titles().get(0).getText().toString());
    }

    @Test
    public void deletesATopicAfterTheConfirmDialog() throws Exception {
        openFolder();
        confirmDeleteOfTheFirstTopic();
        // Deleting "Openings" leaves "Endgames" alone in the list.
        Backend.waitFor(() -> titles().size() == 1);
        assertEquals("Endgames", titles().get(0).getText().toString());
    }

    @Test
    public void aTopicTheServerDoesNotDeleteStaysWithItsMessage() throws Exception {
        openFolder();
        // Replacing the delete answer after loading makes the server refuse, so its "errorMsg" is
        // expected as a toast and both rows stay.
        backend.answer("apis/topic/deleteTopic", "{\"result\":0,\"errorMsg\":\"Not yours\"}");
        confirmDeleteOfTheFirstTopic();
        Backend.waitFor(() -> "Not yours".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, titles().size());
    }

    @Test
    public void movesASubFolderIntoThePickedOneAndItLeavesTheList() throws Exception {
        backend.answer("apis/circle/getCircleInfo",
                "{\"result\":1,\"data\":{\"id\":\"g1\",\"bbsid\":\"b1\",\"name\":\"Chess club\",\"status_join\":1}}");
        // The folder holds no topics but one sub-folder, 8, which the list shows as a folder row.
        backend.answer("apis/topic/getTopics", "{\"result\":1,\"data\":{\"lastPage\":1,\"list\":[],"
                + "\"folder_list\":[{\"id\":8,\"folder_uuid\":\"f8\",\"name\":\"Openings\"}]}}");
        backend.answer("apis/topic/getFolders", "{\"result\":1,\"data\":{\"list\":[{\"id\":9,\"folder_uuid\":\"f9\",\"name\":\"Endgames\"}]}}");
        backend.answer("apis/topic/moveFolders", "{\"result\":1,\"msg\":\"Moved\"}");
        open();
        Backend.waitFor(() -> shown(R.id.tv_topic_root_folder_name).size() == 1);
        ((View) shown(R.id.tv_topic_root_folder_name).get(0).getParent()).performLongClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        ContainerFragmentActivity page = Robolectric.buildActivity(ContainerFragmentActivity.class, picker).setup().get();
        ListView folders = page.findViewById(R.id.lv_group_list);
        Backend.waitFor(() -> folders.getAdapter().getCount() == 1);
        // Picking the only folder, 9, sets the picker's result.
        folders.performItemClick(null, 0, 0);
        // The reload after the move must see the folder gone, so the topics answer is swapped
        // before the result is delivered.
        backend.answer("apis/topic/getTopics", "{\"result\":1,\"data\":{\"lastPage\":1,\"list\":[],\"folder_list\":[]}}");
        // Feeds the picker's result back to the list, which posts the move and reloads.
        shadowOf(activity).receiveResult(picker, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        Backend.waitFor(() -> shown(R.id.tv_topic_root_folder_name).isEmpty());
        String posted = backend.standIn.posted.get(0);
        // The move names the moved folder as folderIds=8 and the picked one as targetId=9.
        assertTrue(posted, posted.contains("apis/topic/moveFolders") && posted.contains("folderIds=8") && posted.contains("targetId=9"));
    }

    private void confirmDeleteOfTheFirstTopic() {
        // Finds the popup button by its "Delete" label; if two buttons carried it, the later one
        // would win.
        row(0).performLongClick();
        View delete = null;
        for (View button : buttons(activity.fragment.popupWindow.getContentView())) {
            if ("Delete".equals(((TextView) button).getText().toString())) {
                delete = button;
            }
        }
        assertTrue(delete != null);
        delete.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog is what sends the delete.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void movesATopicIntoTheFolderTappedWithItsIds() throws Exception {
        backend.answer("apis/circle/getCircleInfo", "{\"result\":1,\"data\":{\"id\":\"g1\",\"bbsid\":\"b1\",\"status_join\":1}}");
        // The "addTopicToFolder" permission makes "Move" appear in the long-press popup.
        backend.answer("apis/topic/getTopics", "{\"result\":1,\"data\":{\"lastPage\":1,\"userAuth\":{\"operationAuth\":{\"addTopicToFolder\":1}},"
                + "\"list\":[{\"id\":21,\"uuid\":\"t21\",\"title\":\"Openings\",\"createrId\":8}]}}");
        backend.answer("apis/topic/getFolders", "{\"result\":1,\"data\":{\"list\":[{\"id\":6,\"name\":\"Endgames\"}]}}");
        backend.answer("apis/topic/forwardToFolder", "{\"result\":1}");
        open();
        Backend.waitFor(() -> titles().size() == 1);
        row(0).performLongClick();
        for (View button : buttons(activity.fragment.popupWindow.getContentView())) {
            if ("Move".equals(((TextView) button).getText().toString())) {
                button.performClick();
            }
        }
        final FowordTopicFolderListActivity picker = Robolectric.buildActivity(FowordTopicFolderListActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        Backend.waitFor(() -> picker.folderFragment.items.size() == 1);
        // The row view is made through the adapter directly and its content view tapped, which
        // picks folder 6.
        picker.folderFragment.folderAdapter.getView(0, null, picker.folderFragment.listView).findViewById(R.id.content_view).performClick();
        Backend.waitFor(picker::isFinishing);
        // The forward request carries the topic id, the group id and the picked folder:
        // topicId=21&circleId=g1&folderId=6.
        assertTrue(backend.standIn.posted.toString().contains("apis/topic/forwardToFolder topicId=21&circleId=g1&folderId=6"));
    }

    @Test
    public void aGroupTheServerDoesNotGiveOffersAReloadAndSaysWhy() throws Exception {
        // A result of 0 on the group request is a failure, so the reload view is expected and its
        // "errorMsg" is toasted.
        backend.answer("apis/circle/getCircleInfo", "{\"result\":0,\"errorMsg\":\"No such group\"}");
        open();
        View reload = activity.findViewById(R.id.viewReload);
        Backend.waitFor(() -> reload.getVisibility() == View.VISIBLE);
        assertEquals("No such group", ShadowToast.getTextOfLatestToast());
        // No topics load when the group does not.
        assertTrue(titles().isEmpty());
    }

    private List<View> buttons(View view) {
        // Collects every Button in depth-first order, so popup actions can be found by their
        // label.
        List<View> found = new ArrayList<>();
        if (view instanceof android.widget.Button) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(buttons(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
