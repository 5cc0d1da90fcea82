/*
 * Opens the extended web player on the second item of a series whose video info carries a
 * reportUrl, and checks that playback is reported to that address. The Backend rule records each
 * post. The test expects two of them in order: the first with the series id, the playing video's
 * id and type=0, the second with type=2.
 */
package com.elnoren.mobile.player.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lib.app.core.net.Backend;

@RunWith(RobolectricTestRunner.class)
public class WebVideoPlayerExtendActivityTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void playbackIsReportedToThePagesAddressFromStartToStop() throws Exception {
        String list = "{\"video\":{\"seriesid\":\"s9\",\"title\":\"Optics\",\"playPosition\":1,\"reportUrl\":\"https://dots.example/report\"},\"itemList\":["
                + "{\"videoId\":\"v1\",\"videoName\":\"Light\",\"videoUrl\":\"https://v.example/1.mp4\"},"
                + "{\"videoId\":\"v2\",\"videoName\":\"Lenses\",\"videoUrl\":\"https://v.example/2.mp4\"}]}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebVideoPlayerExtendActivity.class)
                .putExtra("videoListString", list);
        final WebVideoPlayerExtendActivity activity = Robolectric.buildActivity(WebVideoPlayerExtendActivity.class, intent).setup().get();
        // playPosition 1 selects Lenses, so every report must carry its videoId, v2.
        assertEquals("Lenses", activity.player.getTitleTextView().getText().toString());

        // The screen came to the front playing: the start report is sent.
        activity.player.callBack.onPlayError(activity.player.url);
        // The posts arrive off the test thread, so the test polls until both are recorded before
        // reading them by index.
        Backend.waitFor(() -> backend.standIn.posted.size() == 2);

        String start = backend.standIn.posted.get(0);
        assertTrue(start, start.contains("/report") && start.contains("seriesid=s9") && start.contains("videoId=v2") && start.contains("type=0"));
        assertTrue(backend.standIn.posted.get(1), backend.standIn.posted.get(1).contains("type=2"));
    }
}
