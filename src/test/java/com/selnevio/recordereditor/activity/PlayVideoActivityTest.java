/*
 * Checks that PlayVideoActivity hands the url extra to its VideoView and shows a loading dialog.
 * It then checks that an error reported through the VideoView's error listener shows a toast and
 * dismisses the dialog.
 */
package com.selnevio.recordereditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoActivityTest {

    @Test
    public void playsTheVideoAndSaysWhenItCannot() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class)
                .putExtra("url", "/sdcard/lesson.mp4");
        PlayVideoActivity activity = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup().get();
        assertEquals("/sdcard/lesson.mp4", shadowOf(activity.videoView).getVideoPath());
        assertTrue(activity.loadingDialog.isShowing());

        // Robolectric plays no media, so the error listener is called directly with a null player,
        // what 1 (MediaPlayer.MEDIA_ERROR_UNKNOWN) and extra 0; the handler is expected to cope
        // with the null player.
        shadowOf(activity.videoView).getOnErrorListener().onError(null, 1, 0);
        assertEquals("This video cannot be played", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.loadingDialog.isShowing());
    }
}
