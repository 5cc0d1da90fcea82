/*
 * Drives the live play screen with a Backend rule that answers request paths with canned JSON. The
 * open helper saves an account, registers the pull address with the shadow player and resets the
 * first-report flag. It then starts the screen with LiveParams parsed by Gson and a title extra.
 * One test answers status, info and watch, and expects the title, a chat page at the viewer URL, a
 * started player on the rtmp address and a cleared report flag. The other answers info with
 * deleteInfo 1 and expects an alert, no playback, and the screen left open.
 */
package com.elnoren.mobile.rklive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.kslive.LiveParams;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.mobile.study.player.PlayerManager;
import lib.app.core.net.Backend;

@RunWith(RobolectricTestRunner.class)
public class RkLivePlayActivityTest {
    /**
     * Each test registers its answers on this rule before calling open, since the screen issues
     * its requests during setup.
     */
    @Rule
    public Backend backend = new Backend();

    private RkLivePlayActivity open() {
        Account account = new Account();
        account.setUid("7");
        account.setPuid("7");
        AccountManager.getInstance().saveAccount(account);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Registers the pull URL with the shadow player so the screen can use it as its data
        // source; the test later compares the player's source with this address.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("rtmp://live.example/s5"), new ShadowMediaPlayer.MediaInfo(-1, 0));
        // Sets the flag back to true on every open, so the wait in the first test only ends once
        // the screen clears it after the viewer report.
        PlayerManager.getInstance().setFirstReport(true);
        // The pull address sits in a nested pullUrl object and puid is given as a number, while
        // the other ids are strings.
        LiveParams live = new Gson().fromJson("{\"streamName\":\"s5\",\"puid\":9,\"vdoid\":\"v1\",\"courseId\":\"12\","
                + "\"viewerUrl\":\"https://live.example/viewer\",\"pullUrl\":{\"rtmpPullUrl\":\"rtmp://live.example/s5\"}}", LiveParams.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RkLivePlayActivity.class)
                .putExtra("live_params", live).putExtra("title", "Optics live");
        return Robolectric.buildActivity(RkLivePlayActivity.class, intent).setup().get();
    }

    @Test
    public void anOlderLiveRoomShowsItsTitleAndChatPlaysItsStreamAndReportsTheViewer() throws Exception {
        backend.answer("api/live/status", "{\"livestatus\":\"1\"}");
        // The description is JSON carried inside a JSON string, hence the double escaping;
        // deleteInfo 0 here is the not-deleted case set against the 1 of the second test.
        backend.answer("api/live/info", "{\"data\":{\"description\":\"{\\\"deleteInfo\\\":0}\"}}");
        backend.answer("api/live/watch", "{\"result\":1}");
        RkLivePlayActivity activity = open();
        // Polls until the first-report flag turns false, which the test takes as the viewer report
        // having run.
        Backend.waitFor(() -> !PlayerManager.getInstance().isFirstReport());

        assertEquals("Optics live", ((TextView) activity.findViewById(R.id.rk_title)).getText().toString());
        // Only the prefix is compared; the value after info= is not checked.
        assertTrue(shadowOf(activity.chatWebView).getLastLoadedUrl().startsWith("https://live.example/viewer?info="));
        assertTrue(PlayerManager.getInstance().isStarted());
        assertEquals("rtmp://live.example/s5", PlayerManager.getInstance().getPlayer().getDataSource());
    }

    @Test
    public void aDeletedLiveSaysSoAndStopsPlaying() throws Exception {
        // Only the info path is answered here; status and watch get no canned answer.
        backend.answer("api/live/info", "{\"data\":{\"description\":\"{\\\"deleteInfo\\\":1}\"}}");
        RkLivePlayActivity activity = open();
        // Waits until the latest dialog is an AlertDialog that is actually showing, since it
        // appears only after the info answer is handled.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("This live has been deleted.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(PlayerManager.getInstance().isStarted());
        // The dialog is shown over the screen without finishing it.
        assertFalse(activity.isFinishing());
    }
}
