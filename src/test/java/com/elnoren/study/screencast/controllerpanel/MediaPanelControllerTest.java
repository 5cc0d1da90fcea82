package com.elnoren.study.screencast.controllerpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.elnoren.study.screencast.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaPanelControllerTest {
    @Test
    public void anItemWithoutAddressIsResolvedAndTheListEndClosesThePanel() {
        Application app = RuntimeEnvironment.getApplication();
        // The controller is shared. Closing the panel at the end of the list drops it, so a later
        // getInstance builds a new one.
        MediaPanelController controller = MediaPanelController.getInstance();
        controller.showWindow(app, 0);
        final List<Integer> resolved = new ArrayList<>();
        // Items without a URL are resolved through this callback. It answers at once, so
        // resolution finishes before setPlaylist returns.
        controller.setFieldCallback((sessionId, index, callback) -> {
            resolved.add(index);
            MediaExtField field = new MediaExtField();
            field.url = "https://media.example/a.mp3";
            field.duration = 65000;
            callback.onResolved(sessionId, index, field);
        });
        List<MediaData> list = Arrays.asList(new MediaData(null, "First"), new MediaData("https://media.example/b.mp3", "Second"));

        controller.setPlaylist(7, "Lessons", list, 0);
        // Only item 0 lacked an address, so only index 0 is resolved.
        assertEquals("[0]", resolved.toString());
        assertEquals("https://media.example/a.mp3", controller.getPlaylist().get(0).getMediaPath());
        assertEquals("First", ((TextView) controller.floatWindow.findViewById(R.id.tv_item_title)).getText().toString());
        assertTrue(controller.isShowing());

        controller.togglePlayMode();
        // The second toggle lands on shuffle.
        controller.togglePlayMode();
        assertTrue(controller.isShuffleMode());
        controller.togglePlayMode();

        controller.playIndex(1);
        // Completing the last item ends the list and closes the panel.
        controller.onPlaybackCompleted();
        assertNotSame(controller, MediaPanelController.getInstance());
    }
}
