/*
 * Records a portrait clip and checks that the recorder announces the saved file. The screen's
 * output size is 360 by 640. The test registers a local broadcast receiver for the recorded-video
 * action, calls surfaceCreated directly with the preview's holder, then clicks record twice to
 * start and stop. The main looper is idled to deliver the broadcast, and the test checks that
 * exactly one path, ending in ".mp4", was received.
 */
package com.selnevio.camerarecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.selnevio.recordereditor.broadcast.RecorderVideoReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PortrateActivityTest {

    @Test
    public void recordsAPortraitVideoAndTellsTheNote() {
        PortrateActivity activity = Robolectric.buildActivity(PortrateActivity.class).setup().get();
        assertEquals(360, activity.videoWidth);
        assertEquals(640, activity.videoHeight);
        final List<String> saved = new ArrayList<>();
        LocalBroadcastManager.getInstance(activity).registerReceiver(new RecorderVideoReceiver(
                new RecorderVideoReceiver.VideoListener() {
                    @Override
                    public void onVideoRecorded(String savePath) {
                        saved.add(savePath);
                    }
                }), new IntentFilter(RecorderVideoReceiver.ACTION_VIDEO_RECORDED));

        // Called by hand with the preview's own holder so the screen runs its surface setup before
        // recording.
        activity.surfaceCreated(activity.previewView.getHolder());
        activity.recordButton.performClick();
        assertTrue(activity.recording);
        activity.recordButton.performClick();
        // LocalBroadcastManager delivers through the main looper, so nothing reaches the receiver
        // until the looper is idled.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(1, saved.size());
        assertTrue(saved.get(0), saved.get(0).endsWith(".mp4"));
    }
}
