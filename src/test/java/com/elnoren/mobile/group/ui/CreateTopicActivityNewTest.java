/*
 * Drives the create-topic screen against canned server answers from the Backend rule. It covers a
 * new post, an edit that loads an existing topic, an empty send, and a draft saved on leaving and
 * then sent on reopening. Each test goes through open, which clears the click guard, signs in,
 * packs a group and usually a folder into an "args" bundle, builds the activity and drains the
 * main looper. The draft store is a shared static instance, so it is dropped after each test to
 * keep one test's drafts out of the next.
 */
package com.elnoren.mobile.group.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.common.utils.CommonUtils;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupTestAccount;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.TopicHistory;

import app.core.study.group.draft.TopicHistoryDao;
import lib.app.mobile.chat.ChatConstants;

import java.lang.reflect.Field;

import lib.app.core.net.Backend;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreateTopicActivityNewTest {
    @Rule
    public Backend backend = new Backend();

    @After
    public void forgetTheDrafts() {
        // Nulling the shared instance leaves no draft object from this test for the next one.
        TopicHistoryDao.instance = null;
    }

    private CreateTopicActivityNew open() throws Exception {
        return open(new Bundle());
    }

    private CreateTopicActivityNew open(Bundle args) throws Exception {
        // no earlier test's tap counts against the send button's double-tap guard
        Field last = CommonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Half of Long.MIN_VALUE is far in the past, yet a current time in milliseconds minus it
        // still fits in a long, which a plain Long.MIN_VALUE would not.
        last.setLong(null, Long.MIN_VALUE / 2);
        GroupTestAccount.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Group group = new Group();
        group.id = "12";
        group.bbsid = "b12";
        TopicFolder folder = new TopicFolder();
        folder.id = 5;
        args.putParcelable("groupInfo", group);
        // When a "topic" is present the folder is left out, so a draft reopened that way must get
        // its folder from what was saved.
        if (!args.containsKey("topic")) {
            args.putParcelable("folder", folder);
        }
        // The screen reads everything from the bundle under the "args" extra, and setup runs it
        // through to resumed.
        CreateTopicActivityNew activity = Robolectric.buildActivity(CreateTopicActivityNew.class,
                new Intent().putExtra("args", args)).setup().get();
        // Idling runs any work the screen posted to the main looper during start-up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void sendsATopicWrittenInTheGroupsFolder() throws Exception {
        backend.answer("apis/topic/addTopic", "{\"result\":1,\"msg\":\"Sent\",\"data\":{\"topicId\":31}}");
        final CreateTopicActivityNew activity = open();
        assertEquals(activity.getString(R.string.topiclist_createTopic), activity.titleText.getText().toString());
        activity.editorFragment.titleEdit.setText("Field trip");
        activity.editorFragment.contentEdit.setText("Bring boots\n\nand lunch");
        activity.pollTimer.cancel(); // the draft auto-save ticks on real time; it is not what is tried here
        // The right-hand title action is the send button.
        activity.rightAction.performClick();
        Backend.waitFor(activity::isFinishing);
        String posted = backend.standIn.posted.get(0);
        // Fields arrive URL-encoded, so "Field trip" shows as Field%20trip. The content's blank
        // line is expected to come through as a single newline: "Bring boots\n\nand lunch" posts
        // as Bring%20boots%0Aand%20lunch.
        assertTrue(posted, posted.contains("apis/topic/addTopic") && posted.contains("topicTitle=Field%20trip")
                && posted.contains("bbsid=b12") && posted.contains("folderId=5")
                && posted.contains("topicContent=Bring%20boots%0Aand%20lunch"));
        // The toast repeats the server's "msg".
        assertEquals("Sent", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTopicEditedOpensWithWhatItSays() throws Exception {
        backend.answer("apis/topic/getTopic", "{\"result\":1,\"data\":{\"id\":31,\"uuid\":\"t31\",\"title\":\"Field trip\",\"text_content\":\"Bring boots\"}}");
        Bundle args = new Bundle();
        // FROM_EDIT with a topicId makes the screen fetch that topic rather than start blank.
        args.putInt("from", CreateTopicActivityNew.FROM_EDIT);
        args.putString("topicId", "31");
        args.putString("uuid", "t31");
        final CreateTopicActivityNew activity = open(args);
        // The editor fragment exists only once the fetched topic has loaded, so the test waits for
        // it.
        Backend.waitFor(() -> activity.editorFragment != null);
        activity.pollTimer.cancel(); // no auto-save tick reaches a later test
        assertEquals("Field trip", activity.editorFragment.titleEdit.getText().toString());
        assertEquals("Bring boots", activity.editorFragment.contentEdit.getText().toString());
    }

    @Test
    public void nothingWrittenIsNotSent() throws Exception {
        CreateTopicActivityNew activity = open();
        activity.rightAction.performClick();
        // With no title or content, sending only shows a prompt toast and posts nothing.
        assertEquals(activity.getString(R.string.topiclist_send_wirte), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.standIn.posted.isEmpty());
    }

    @Test
    public void aDraftSavedOnLeavingIsSentWhenOpenedAgain() throws Exception {
        backend.answer("apis/topic/addTopic", "{\"result\":1,\"msg\":\"Sent\",\"data\":{\"topicId\":32}}");
        CreateTopicActivityNew activity = open();
        activity.pollTimer.cancel();
        activity.editorFragment.titleEdit.setText("Half written");
        String uuid = activity.editorFragment.editorData.getId();
        // Backing out offers a popup whose save option stores the draft and closes the screen.
        activity.onBackPressed();
        activity.editorPopup.getContentView().findViewById(R.id.tv_save).performClick();
        assertTrue(activity.isFinishing());
        // The draft is found by "7", the group id, its bbsid and the editor's uuid, and it keeps
        // folder 5 as the string "5".
        TopicHistory draft = TopicHistoryDao.getInstance(activity).query("7", "12", "b12", uuid);
        assertEquals("Half written", draft.getTitle());
        assertEquals("5", draft.getmFordId());

        Topic topic = new Topic();
        topic.setUuid(uuid);
        Bundle args = new Bundle();
        args.putInt("from", ChatConstants.FROM_TOPIC_DRAFT);
        args.putParcelable("topic", topic);
        // This reopening carries only the topic's uuid and no folder, yet the post below must
        // still name folderId=5, which only the stored draft holds.
        CreateTopicActivityNew again = open(args);
        again.pollTimer.cancel();
        again.editorFragment.titleEdit.setText("Half written");
        again.rightAction.performClick();
        Backend.waitFor(again::isFinishing);
        String posted = backend.standIn.posted.get(0);
        assertTrue(posted, posted.contains("uuid=" + uuid) && posted.contains("folderId=5"));
        // Once the draft is sent, it is gone from the store.
        assertTrue(!TopicHistoryDao.getInstance(again).exists("7", "12", "b12", uuid));
    }
}
