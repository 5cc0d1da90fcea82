/*
 * Tests the floating media panel's singleton controller. The first test shows the window and loads
 * a playlist whose first item has no address. A callback resolves that item, then the test toggles
 * play modes and plays past the last item. The second test prepares a list without playing and
 * starts it from the panel's play button. The controller reads the current item's title into the
 * panel and hands its path to PlayerManager.
 */
package com.elnoren.study.screencast.controllerpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.elnoren.study.screencast.R;

import app.study.media.player.panel.PlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaPanelControllerTest {
    @Test
    public void anItemWithoutAddressIsResolvedAndTheListEndClosesThePanel() {
        Application app = RuntimeEnvironment.getApplication();
        // getInstance returns the shared controller; once the list ends it is released, and the
        // last assertion expects a new instance.
        MediaPanelController controller = MediaPanelController.getInstance();
        controller.showWindow(app, 0);
        final List<Integer> resolved = new ArrayList<>();
        // The callback records which index was asked for and answers synchronously with a URL and
        // a duration of 65000. setPlaylist therefore already holds the resolved path when it
        // returns.
        controller.setFieldCallback((sessionId, index, callback) -> {
            resolved.add(index);
            MediaExtField field = new MediaExtField();
            field.url = "https://media.example/a.mp3";
            field.duration = 65000;
            callback.onResolved(sessionId, index, field);
        });
        List<MediaData> list = Arrays.asList(new MediaData(null, "First"), new MediaData("https://media.example/b.mp3", "Second"));

        // Session 7, starting at index 0: only item 0 lacks a path, so the resolved list is "[0]",
        // and item 1 is never asked for.
        controller.setPlaylist(7, "Lessons", list, 0);
        assertEquals("[0]", resolved.toString());
        assertEquals("https://media.example/a.mp3", controller.getPlaylist().get(0).getMediaPath());
        assertEquals("First", ((TextView) controller.floatWindow.findViewById(R.id.tv_item_title)).getText().toString());
        assertTrue(controller.isShowing());

        // Two toggles reach shuffle mode, and a third moves on from it; only the state after two
        // toggles is checked.
        controller.togglePlayMode();
        controller.togglePlayMode();
        assertTrue(controller.isShuffleMode());
        controller.togglePlayMode();

        controller.playIndex(1);
        // Completing index 1, the last item, ends the list, closes the panel and releases the
        // singleton.
        controller.onPlaybackCompleted();
        assertNotSame(controller, MediaPanelController.getInstance());
    }

    @Test
    public void playOnAPreparedListPlaysItsItem() {
        MediaPanelController controller = MediaPanelController.getInstance();
        controller.showWindow(RuntimeEnvironment.getApplication(), 0);
        // preparePlaylist loads the list without starting it; idling the main looper for one
        // second runs the panel updates it posted with a delay.
        controller.preparePlaylist(8, "Lessons", Arrays.asList(new MediaData("https://media.example/c.mp3", "Third")), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        controller.floatWindow.findViewById(R.id.ib_play).performClick();
        assertEquals("https://media.example/c.mp3", PlayerManager.getInstance().currentPath);
        assertEquals("Third", ((TextView) controller.floatWindow.findViewById(R.id.tv_item_title)).getText().toString());
        // Released, so the next test's getInstance does not reuse this controller.
        controller.release();
    }
}
