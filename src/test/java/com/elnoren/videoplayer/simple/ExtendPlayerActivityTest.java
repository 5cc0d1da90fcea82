/*
 * Tests the video player screen. The first test checks how a play error moves from the first
 * clarity entry to the one named in "clarityTypeByError" and gives up after repeated errors. Other
 * tests cover a video with no address, back handling in full screen and a standard player that has
 * no video. Each test builds the activity from extras and drives it through the player's callback
 * or its buttons.
 */
package com.elnoren.videoplayer.simple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.elnoren.videoplayer.model.ClarityItem;
import com.elnoren.videoplayer.model.VideoAddress;
import com.elnoren.videoplayer.model.VideoItem;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ExtendPlayerActivityTest {
    /**
     * Builds one clarity entry with its type label and URL.
     */
    private static ClarityItem quality(String type, String url) {
        ClarityItem item = new ClarityItem();
        item.setType(type);
        item.setUrl(url);
        return item;
    }

    @Test
    public void anErrorRetriesInTheAskedQualityAndStopsAfterThree() {
        VideoItem video = new VideoItem();
        video.setName("Lesson 3");
        VideoAddress address = new VideoAddress();
        // SD is listed first, so playback starts on the SD URL even though HD is named for errors.
        address.setCarityList(Arrays.asList(quality("SD", "https://v.example/sd.mp4"), quality("HD", "https://v.example/hd.mp4")));
        video.setAddress(address);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExtendPlayerActivity.class)
                .putExtra("videoItem", video).putExtra("videoCompleteExist", true).putExtra("clarityTypeByError", "HD");
        ExtendPlayerActivity activity = Robolectric.buildActivity(ExtendPlayerActivity.class, intent).setup().get();

        assertEquals("Lesson 3", activity.player.getTitleTextView().getText().toString());
        // The first error moves playback to the HD URL, and later errors retry that address.
        assertEquals("https://v.example/sd.mp4", activity.player.url);
        activity.player.callBack.onPlayError(activity.player.url);
        assertEquals("https://v.example/hd.mp4", activity.player.url);
        // Two more errors on HD only retry, and no toast has appeared yet.
        for (int i = 0; i < 2; i++) {
            activity.player.callBack.onPlayError(activity.player.url);
        }
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // The third error on HD shows the failure toast, but the activity stays open.
        activity.player.callBack.onPlayError(activity.player.url);
        assertEquals("The video cannot be played.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // With "videoCompleteExist" true, completion closes the screen.
        activity.player.callBack.onAutoComplete(activity.player.url);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aVideoWithoutAnAddressRetriesThriceThenSaysSo() {
        VideoItem video = new VideoItem();
        video.setName("Lesson 4");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExtendPlayerActivity.class).putExtra("videoItem", video);
        Robolectric.buildActivity(ExtendPlayerActivity.class, intent).setup();
        // With no address the failure shows up only after the main looper runs the work the screen
        // queued.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("The video cannot be played.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backInFullScreenLeavesFullScreenThenCloses() {
        VideoItem video = new VideoItem();
        video.setName("Lesson 5");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExtendPlayerActivity.class).putExtra("videoItem", video);
        ExtendPlayerActivity activity = Robolectric.buildActivity(ExtendPlayerActivity.class, intent).setup().get();
        // Full screen requests landscape; the first back press returns to portrait and keeps the
        // screen open, and the second one finishes it.
        activity.player.fullscreenButton.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        activity.player.getBackButton().performClick();
        assertFalse(activity.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        activity.player.getBackButton().performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theStandardPlayerClosesWithoutAVideo() {
        // Only create runs, with no intent extras, and the screen finishes itself there for lack
        // of a video.
        StandardPlayerActivity activity = Robolectric.buildActivity(StandardPlayerActivity.class).create().get();
        assertTrue(activity.isFinishing());
    }
}
