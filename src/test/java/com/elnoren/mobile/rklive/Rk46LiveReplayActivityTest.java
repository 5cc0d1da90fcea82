/*
 * Opens the offline replay screen for a downloaded chapter and checks it against that chapter's
 * folder: the title, the chat page and the video source. It also checks that a play position set
 * before closing is read back on the next open. The open helper saves an account and grants
 * permissions. It registers a fake one-minute video, builds the chapter params and lets
 * ChapterLauncher start an intent. The replay activity is then built from that captured intent, so
 * each open goes through the same launch path.
 */
package com.elnoren.mobile.rklive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.study.account.model.Account;
import com.elnoren.study.account.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.main.mobile.rklive.ChapterLauncher;
import app.mobile.study.player.PlayerManager;

@RunWith(RobolectricTestRunner.class)
public class Rk46LiveReplayActivityTest {
    private Rk46LiveReplayActivity open() {
        Account account = new Account();
        account.setUid("7");
        account.setPuid("7");
        // The same uid and puid 7 account is saved on every call, so the second open in the test
        // runs under the same user as the first.
        AccountManager.getInstance().saveAccount(account);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Robolectric's media player plays what it is told of: a one-minute video at the chapter's file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse("/sdcard/rk/12_3/12_3.mp4")),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        Rk46LocalParams params = new Rk46LocalParams();
        params.setCourseId("12");
        params.setChapterId("3");
        // The path is a folder. The assertions expect the chat page at folder/index.html and the
        // video at folder/12_3.mp4, the courseId_chapterId name inside it.
        params.setFilePath("/sdcard/rk/12_3");
        params.setCourseName("Physics");
        Activity chapters = Robolectric.buildActivity(Activity.class).setup().get();
        ChapterLauncher.launch(chapters, params);
        // The launcher is only given a plain activity; the intent it started is taken from that
        // activity's shadow, so the replay screen sees exactly the extras the launcher built.
        Intent intent = shadowOf(chapters).getNextStartedActivity();
        Rk46LiveReplayActivity activity = Robolectric.buildActivity(Rk46LiveReplayActivity.class, intent).setup().get();
        // Runs work posted to the main looper during setup, so the page load and player source are
        // in place before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aDownloadedChapterReplaysItsVideoAndChatAndResumesWhereItWasClosed() {
        Rk46LiveReplayActivity activity = open();

        assertEquals("Physics", ((TextView) activity.findViewById(R.id.rk_title)).getText().toString());
        assertEquals("file:///sdcard/rk/12_3/index.html", shadowOf(activity.chatWebView).getLastLoadedUrl());
        assertEquals("/sdcard/rk/12_3/12_3.mp4", PlayerManager.getInstance().getPlayer().getDataSource());
        // 42000 ms lies inside the 60000 ms duration registered for the video.
        activity.playPosition = 42000;
        activity.onClose();
        assertTrue(activity.isFinishing());

        // A fresh activity is built here, so reading 42000 back shows the position was stored
        // outside the first instance when onClose ran.
        assertEquals(42000, open().savedPosition);
    }
}
