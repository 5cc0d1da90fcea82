/*
 * Checks that the compress screen, given a video_path file that cannot be re-encoded, still
 * finishes with RESULT_OK. It hands back the same path under videoPath.
 */
package com.elnoren.mobile.note.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import lib.app.core.net.Backend;

@RunWith(RobolectricTestRunner.class)
public class CompressActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aVideoThatCannotBeReEncodedIsHandedBackAsItIs() throws Exception {
        File video = folder.newFile("clip.mp4");
        // The file is only these eight bytes, which gives the activity a video it cannot
        // re-encode.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompressActivity.class)
                .putExtra("video_path", video.getAbsolutePath());
        final CompressActivity activity = Robolectric.buildActivity(CompressActivity.class, intent).setup().get();

        activity.confirmButton.performClick();
        // The work ends after the click returns, so the test waits until the activity is finishing
        // before reading its result.
        Backend.waitFor(activity::isFinishing);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The original file's path comes back, not the path of a compressed copy.
        assertEquals(video.getAbsolutePath(), shadow.getResultIntent().getStringExtra("videoPath"));
    }
}
