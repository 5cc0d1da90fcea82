/*
 * Robolectric tests of ResourcePlayerActivity, opened with a VideoSeriesInfo or a single
 * VideoSeriesItem and a "from" value that decides where the episode list comes from. Most tests
 * wait until player.url is set, which marks that an episode was chosen, and then check its URL,
 * title, clarity label and the right tab's count. The others check that a list with a result other
 * than 1, a screen destroyed before its list arrives, or a single item without series info leaves
 * the player with no URL.
 */
package com.elnoren.mobile.player.resource;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.elnoren.mobile.player.web.model.VideoSeriesInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import lib.app.core.net.Backend;

@RunWith(RobolectricTestRunner.class)
public class ResourcePlayerActivityTest {
    @Rule
    public Backend backend = new Backend();

    /**
     * Series s7 is the one every list answer in these tests refers to.
     */
    private static VideoSeriesInfo series() {
        VideoSeriesInfo info = new VideoSeriesInfo();
        info.seriesid = "s7";
        info.title = "Optics";
        info.speaker = "Dr. Lin";
        return info;
    }

    /**
     * It builds the activity and waits until player.url is set, so it is used only where an
     * episode is expected to load.
     */
    private ResourcePlayerActivity open(Intent intent) throws Exception {
        final ResourcePlayerActivity activity = Robolectric.buildActivity(ResourcePlayerActivity.class, intent).setup().get();
        Backend.waitFor(() -> activity.player.url != null);
        return activity;
    }

    @Test
    public void aSubscribedSeriesPlaysTheAskedEpisodeAndResumesItFromItsRecord() throws Exception {
        // v1 has a plain videoUrl and v2 only a clarity list. Position 2 picks v2, so the player
        // takes the url of its SD entry and shows "Standard" as its clarityString.
        backend.answer("api/video/series", "{\"result\":1,\"itemList\":["
                + "{\"seriesId\":\"s7\",\"videoId\":\"v1\",\"videoName\":\"Light\",\"videoUrl\":\"https://v.example/1.mp4\"},"
                + "{\"seriesId\":\"s7\",\"videoId\":\"v2\",\"videoName\":\"Lenses\",\"clarityList\":[{\"type\":\"SD\",\"url\":\"https://v.example/2sd.mp4\",\"clarityString\":\"Standard\"}]}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResourcePlayerActivity.class)
                .putExtra("seriesInfo", series()).putExtra("from", ResourcePlayerActivity.FROM_SUBSCRIPTION).putExtra("position", 2);
        ActivityController<ResourcePlayerActivity> controller = Robolectric.buildActivity(ResourcePlayerActivity.class, intent).setup();
        ResourcePlayerActivity activity = controller.get();
        Backend.waitFor(() -> activity.player.url != null);

        assertEquals("https://v.example/2sd.mp4", activity.player.url);
        assertEquals("Lenses", activity.player.getTitleTextView().getText().toString());
        assertEquals("Standard", activity.player.getTvClarity().getText().toString());
        assertEquals(2, activity.rightTab.getVideoCount());
        // Pausing keeps the play record that the second open, which gives no position, resumes
        // from, so Lenses plays again.
        controller.pause();

        ResourcePlayerActivity again = open(new Intent(RuntimeEnvironment.getApplication(), ResourcePlayerActivity.class)
                .putExtra("seriesInfo", series()).putExtra("from", ResourcePlayerActivity.FROM_SUBSCRIPTION));
        assertEquals("Lenses", again.player.getTitleTextView().getText().toString());
    }

    @Test
    public void aListAnsweredWithAnotherResultShowsNothing() throws Exception {
        // With FROM_OPEN_COURSE the list is fetched from videoListUrl, answered under its path
        // lists/optics with result 0.
        backend.answer("lists/optics", "{\"result\":0,\"itemList\":[{\"seriesId\":\"s7\",\"videoName\":\"Light\",\"videoUrl\":\"https://v.example/1.mp4\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResourcePlayerActivity.class)
                .putExtra("seriesInfo", series()).putExtra("from", ResourcePlayerActivity.FROM_OPEN_COURSE)
                .putExtra("videoListUrl", "https://open.example/lists/optics");
        ResourcePlayerActivity activity = Robolectric.buildActivity(ResourcePlayerActivity.class, intent).setup().get();
        // Nothing changes that could be waited for, so the test sleeps and then idles the main
        // looper to let any answer be handled before it checks.
        Thread.sleep(500);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(0, activity.rightTab.getVideoCount());
        assertEquals(null, activity.player.url);
    }

    @Test
    public void aPlayerLeftBeforeItsListCameClosesQuietly() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResourcePlayerActivity.class)
                .putExtra("seriesInfo", series()).putExtra("from", ResourcePlayerActivity.FROM_SUBSCRIPTION);
        ActivityController<ResourcePlayerActivity> controller = Robolectric.buildActivity(ResourcePlayerActivity.class, intent).setup();
        // No list answer is set up here, and the activity is destroyed straight after setup.
        controller.pause().stop().destroy();

        assertEquals(0, controller.get().rightTab.getVideoCount());
    }

    @Test
    public void aSingleItemWithoutSeriesInfoOpensWithoutPlaying() throws Exception {
        com.elnoren.mobile.player.web.model.VideoSeriesItem item = new com.elnoren.mobile.player.web.model.VideoSeriesItem();
        item.seriesId = "s7";
        item.videoUrl = "https://v.example/1.mp4";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResourcePlayerActivity.class)
                .putExtra("playItem", item).putExtra("from", ResourcePlayerActivity.FROM_TITTLE_VIDEO).putExtra("position", 1);
        ResourcePlayerActivity activity = Robolectric.buildActivity(ResourcePlayerActivity.class, intent).setup().get();

        assertEquals(null, activity.player.url);
    }
}
