/*
 * Starts the web video player from a JSON list passed as an intent extra. It checks that playback
 * begins at the list's playPosition and moves to the next item when playback completes. The third
 * item has no videoUrl, only a clarity list, so the test also checks that this list's single SD
 * url is the one played.
 */
package com.elnoren.mobile.player.web;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebVideoPlayerActivityTest {
    @Test
    public void aPageListPlaysFromItsPositionThenGoesOn() {
        String list = "{\"video\":{\"title\":\"Optics\",\"playPosition\":1},\"itemList\":["
                + "{\"videoName\":\"Light\",\"videoUrl\":\"https://v.example/1.mp4\"},"
                + "{\"videoName\":\"Lenses\",\"videoUrl\":\"https://v.example/2.mp4\"},"
                + "{\"videoName\":\"Mirrors\",\"clarityList\":[{\"type\":\"SD\",\"url\":\"https://v.example/3sd.mp4\"}]}]}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebVideoPlayerActivity.class)
                .putExtra("videoListString", list);
        WebVideoPlayerActivity activity = Robolectric.buildActivity(WebVideoPlayerActivity.class, intent).setup().get();

        // playPosition 1 picks the second entry, Lenses, and its videoUrl.
        assertEquals(1, activity.player.playingPosition);
        assertEquals("https://v.example/2.mp4", activity.player.url);
        assertEquals("Lenses", activity.player.getTitleTextView().getText().toString());

        // onCompletion is called directly to move from index 1 to index 2.
        activity.player.onCompletion();
        assertEquals("https://v.example/3sd.mp4", activity.player.url);
        assertEquals("Mirrors", activity.player.getTitleTextView().getText().toString());
    }
}
