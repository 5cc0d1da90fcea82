/*
 * Checks that the image screen stays open when its intent names a readable image file, and that it
 * finishes by itself when started with no file path extra.
 */
package com.elnoren.reader.epub;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ShowImageActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void showsTheImageAndClosesWithoutOne() throws Exception {
        // A real 40 by 30 PNG is written into the temporary folder, so the path passed in the
        // extra points at data that can be decoded.
        File image = folder.newFile("figure.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowImageActivity.class)
                .putExtra(ShowImageActivity.EXTRA_FILE_PATH, image.getPath());
        assertFalse(Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get().isFinishing());

        // Built with no intent extras, so the screen has no path and must already be finishing
        // right after setup.
        assertTrue(Robolectric.buildActivity(ShowImageActivity.class).setup().get().isFinishing());
    }
}
