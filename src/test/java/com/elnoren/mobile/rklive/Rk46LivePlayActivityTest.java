/*
 * Opens the live room screen with room and live parameters, plus a status answer from the Backend
 * rule. The live params are built by writing ten strings into a Parcel and reading them back
 * through CREATOR, so the array's order must match what the creator reads. A state of 1 makes the
 * screen start the shared PlayerManager on the room's rtmp stream and load the viewer page. A
 * state of 3 shows a toast layout saying the live is over and marks the drag container finished.
 */
package com.elnoren.mobile.rklive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.mobile.study.player.PlayerManager;
import lib.app.core.net.Backend;

@RunWith(RobolectricTestRunner.class)
public class Rk46LivePlayActivityTest {
    @Rule
    public Backend backend = new Backend();

    private Rk46LivePlayActivity open() {
        Account account = new Account();
        account.setUid("7");
        account.setPuid("7");
        AccountManager.getInstance().saveAccount(account);
        // Camera permission is granted before setup, so the screen finds it already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric's media player plays what it is told of: the room's stream.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("rtmp://live.example/room5"), new ShadowMediaPlayer.MediaInfo(-1, 0));
        Parcel parcel = Parcel.obtain();
        // The values are written in CREATOR's read order, with nulls for slots this test leaves
        // empty. Among them are the title, the viewer url and the stream url that the test checks.
        for (String value : new String[]{"t1", null, "sub9", "Optics live", null, null, "12", "room5", "https://live.example/viewer", "rtmp://live.example/room5"}) {
            parcel.writeString(value);
        }
        // Rewinding to 0 makes createFromParcel start reading at the first string.
        parcel.setDataPosition(0);
        Rk46LiveParams live = Rk46LiveParams.CREATOR.createFromParcel(parcel);
        RkParams room = new RkParams();
        room.courseId = "12";
        room.shareParams = "https://live.example/share/room5";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Rk46LivePlayActivity.class)
                .putExtra("rk_params", room).putExtra("live_params", live);
        return Robolectric.buildActivity(Rk46LivePlayActivity.class, intent).setup().get();
    }

    @Test
    public void aLiveRoomShowsItsTopicAndChatAndPlaysItsStreamWhileLive() throws Exception {
        backend.answer("api/rk/live/status", "{\"data\":{\"state\":\"1\"}}");
        Rk46LivePlayActivity activity = open();
        // The status call is asynchronous, so the test waits until the player has started.
        Backend.waitFor(() -> PlayerManager.getInstance().isStarted());

        assertEquals("Optics live", ((TextView) activity.findViewById(R.id.rk_title)).getText().toString());
        // The viewer page is loaded from the viewer url with an info query appended.
        assertTrue(shadowOf(activity.viewerWebView).getLastLoadedUrl().startsWith("https://live.example/viewer?info="));
        assertEquals("rtmp://live.example/room5", PlayerManager.getInstance().getPlayer().getDataSource());
    }

    @Test
    public void aLiveThatIsOverSaysSo() throws Exception {
        backend.answer("api/rk/live/status", "{\"data\":{\"state\":\"3\"}}");
        Rk46LivePlayActivity activity = open();
        // For state 3, the wait ends when the toast layout becomes visible.
        Backend.waitFor(() -> activity.toastLayout.getVisibility() == View.VISIBLE);

        assertEquals("The live is over.", activity.toastLayout.messageView.getText().toString());
        assertTrue(activity.dragContainer.finished);
    }
}
