/*
 * Exercises the topic screens of a group: forwarding a topic to a folder, who replied to a topic,
 * one member's replies, praised topics, and the smile picker. Each network-backed test first sets
 * the reply, builds the activity and polls until the fragment's list fills. It then taps a row and
 * checks the posted request, the next started screen or the result.
 */
package com.elnoren.mobile.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.forward.FowordTopicFolderListActivity;
import com.elnoren.mobile.group.topic.SelectSmailAndTransBgActivity;
import com.elnoren.mobile.group.topic.TopicCheckBodyActivity;
import com.elnoren.mobile.group.topic.TopicCheckListActivity;
import com.elnoren.mobile.group.ui.PariseListActivity;
import com.elnoren.mobile.group.ui.TopicBodyActivity;

import lib.app.core.net.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupTopicScreensTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void forwardsTheTopicToTheFolderTapped() throws Exception {
        backend.answer("apis/topic/getFolders", "{\"result\":1,\"data\":{\"list\":[{\"id\":5,\"name\":\"Homework\",\"count\":3}]}}");
        backend.answer("apis/topic/forwardToFolder", "{\"result\":1}");
        Group group = new Group();
        group.id = "g1";
        Topic topic = new Topic();
        topic.id = 9;
        Bundle bundle = new Bundle();
        bundle.putParcelable("topic", topic);
        bundle.putParcelable("group", group);
        // topic and group are passed as top-level extras here, not inside an args bundle.
        Intent intent = new Intent().putExtras(bundle);
        final FowordTopicFolderListActivity activity = Robolectric.buildActivity(FowordTopicFolderListActivity.class, intent).setup().get();
        Backend.waitFor(() -> activity.folderFragment.items.size() == 1);
        // The row is built straight from the adapter, and its content_view is tapped to choose
        // folder 5.
        activity.folderFragment.folderAdapter.getView(0, null, activity.folderFragment.listView)
                .findViewById(R.id.content_view).performClick();
        Backend.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String posted = backend.standIn.posted.get(0);
        // A single forward post carries topic id 9, group id g1 and the chosen folder id 5.
        assertTrue(posted.contains("apis/topic/forwardToFolder") && posted.contains("topicId=9") && posted.contains("circleId=g1") && posted.contains("folderId=5"));
    }

    @Test
    public void listsWhoTookPartAndOpensAMembersReplies() throws Exception {
        backend.answer("apis/topic/getCheckList", "{\"result\":1,\"data\":{\"list\":[{\"uid\":\"u1\",\"name\":\"Ann\",\"status\":1},{\"uid\":\"u2\",\"name\":\"Bob\",\"status\":0}]}}");
        Bundle b = new Bundle();
        b.putString("topicId", "t9");
        final TopicCheckListActivity activity = Robolectric.buildActivity(TopicCheckListActivity.class,
                new Intent().putExtras(b)).setup().get();
        Backend.waitFor(() -> activity.checkFragment.adapter.getCount() == 2);
        // Status 0 shows as "Not replied" after the name, so Bob's row reads that way.
        assertEquals("Bob · Not replied", activity.checkFragment.adapter.getItem(1));
        // Opening Ann's entry hands her uid u1 to the replies screen.
        activity.checkFragment.onItemClick(activity.checkFragment.items.get(0));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicCheckBodyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u1", next.getStringExtra("uid"));
    }

    @Test
    public void showsAMembersReplies() throws Exception {
        // The replies screen is opened with both topicId and uid, and shows each reply's content
        // as a row.
        backend.answer("apis/topic/getCheckBody", "{\"result\":1,\"data\":{\"list\":[{\"content\":\"Done, see attached\"}]}}");
        final TopicCheckBodyActivity activity = Robolectric.buildActivity(TopicCheckBodyActivity.class,
                new Intent().putExtra("topicId", "t9").putExtra("uid", "u1")).setup().get();
        final android.widget.ListView list = activity.findViewById(R.id.lv_group_list);
        Backend.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Done, see attached", list.getAdapter().getItem(0));
    }

    @Test
    public void listsPraisedTopicsAndOpensOne() throws Exception {
        backend.answer("apis/topic/getPraiseTopics", "{\"result\":1,\"data\":{\"list\":[{\"id\":42,\"title\":\"Field trip\",\"praise_count\":3}]}}");
        Bundle args = new Bundle();
        args.putString("uid", "7");
        final PariseListActivity activity = Robolectric.buildActivity(PariseListActivity.class,
                new Intent().putExtra("args", args)).setup().get();
        Backend.waitFor(() -> activity.listFragment.adapter.getCount() == 1);
        // Each row joins the title with the praise count, 3 here.
        assertEquals("Field trip · 3 praises", activity.listFragment.adapter.getItem(0));
        activity.listFragment.onItemClick(activity.listFragment.items.get(0));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicBodyActivity.class.getName(), next.getComponent().getClassName());
        // The numeric id 42 is handed on as the string "42" inside an args bundle.
        assertEquals("42", next.getBundleExtra("args").getString("topicId"));
    }

    @Test
    public void givesTheTappedSmileBack() {
        SelectSmailAndTransBgActivity activity = Robolectric.buildActivity(SelectSmailAndTransBgActivity.class).setup().get();
        android.widget.GridView grid = (android.widget.GridView) activity.contentFragment.getView();
        // The picker grid offers 14 smiles.
        assertEquals(14, grid.getAdapter().getCount());
        // Position 1 is the yellow smile, whose drawable id must come back under rid.
        grid.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(R.drawable.smile_yellow, shadowOf(activity).getResultIntent().getIntExtra("rid", 0));
    }
}
