/*
 * Robolectric tests for playing a video attachment. open() signs in as uid 7 through
 * AccountManager's preferences, grants storage permission and starts the activity with an
 * Attachment holding one AttVideo. Each test answers the status path for object o1. It then checks
 * either the player address, title and danmaku, or that no address is set while the video is still
 * waiting.
 */
package com.elnoren.mobile.player.attachment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.note.bean.AttVideo;
import com.elnoren.study.account.AccountManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lib.app.core.net.Backend;

@RunWith(RobolectricTestRunner.class)
public class AttachmentVideoActivityTest {
    @Rule
    public Backend backend = new Backend();

    private AttachmentVideoActivity open() {
        // commit writes synchronously, so the account is in place before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences(AccountManager.PREF_NAME, 0).edit()
                .putString(AccountManager.KEY_ACCOUNT, "{\"uid\":\"7\",\"puid\":\"7\"}").commit();
        AccountManager.getInstance().setPending(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AttVideo video = new AttVideo();
        video.setObjectId("o1");
        // Both object ids are o1, so the status path and the danmaku objid both use o1.
        video.setObjectId2("o1");
        video.setResid("r1");
        video.setFileTitle("Lab video");
        Attachment attachment = new Attachment();
        attachment.setAtt_video(video);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttachmentVideoActivity.class)
                .putExtra("videoAttachment", attachment);
        return Robolectric.buildActivity(AttachmentVideoActivity.class, intent).setup().get();
    }

    @Test
    public void aVideoAttachmentPlaysItsAddressesAndSendsADanmaku() throws Exception {
        backend.answer("ananas/status/o1", "{\"status\":\"success\",\"httphd\":\"https://v.example/hd.mp4\",\"http\":\"https://v.example/sd.mp4\"}");
        // Of the two danmaku, "Mine" comes from uid 7, the signed-in user. The wait for one
        // pending entry, with "Nice" at index 0, shows that the user's own entry is left out.
        backend.answer("danmaku/list", "{\"result\":1,\"data\":[{\"content\":\"Nice\",\"time\":0,\"uid\":\"8\"},{\"content\":\"Mine\",\"time\":0,\"uid\":\"7\"}]}");
        final AttachmentVideoActivity activity = open();
        // The address and the danmaku list load separately, so the wait covers both.
        Backend.waitFor(() -> activity.player.url != null && activity.danmakuManager.pending.size() == 1);

        // Both httphd and http are given; the HD address is chosen and the clarity label reads HD.
        assertEquals("https://v.example/hd.mp4", activity.player.url);
        assertEquals("Lab video", activity.player.getTitleTextView().getText().toString());
        assertEquals("HD", activity.player.getTvClarity().getText().toString());
        assertEquals(View.GONE, activity.player.getLoadingView().getVisibility());
        assertEquals("Nice", activity.danmakuManager.pending.get(0).text);

        // The posted request must carry the send path, the object id, the text and the user's uid
        // 7.
        activity.danmakuManager.send("Hello");
        Backend.waitFor(() -> backend.standIn.posted.size() == 1);
        String posted = backend.standIn.posted.get(0);
        assertTrue(posted, posted.contains("/danmaku/send") && posted.contains("objid=o1") && posted.contains("content=Hello") && posted.contains("uid=7"));
    }

    @Test
    public void aVideoStillTranscodingLeavesThePlayerWithoutAnAddress() throws Exception {
        // With the status waiting, the test waits for the loading view to go and then expects url
        // to still be null.
        backend.answer("ananas/status/o1", "{\"status\":\"waiting\"}");
        final AttachmentVideoActivity activity = open();
        Backend.waitFor(() -> activity.player.getLoadingView().getVisibility() == View.GONE);

        assertEquals(null, activity.player.url);
    }
}
