/*
 * Opens the image editing screen on a small PNG written to a temporary folder, or on a web
 * address, and checks what follows. The edit and save bars swap on rotate and cancel, and saving
 * an untouched picture only shows a toast. Destroying the screen before the load ends must not
 * crash, and a failed download ends the screen with a message. The picture loads after setup, so
 * each check first waits on originalBitmap or isFinishing.
 */
package com.selnevio.recordereditor.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.selnevio.recordereditor.R;

import lib.app.core.net.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageEditActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void opensThePictureAndSavesNothingWhenUnchanged() throws Exception {
        File png = folder.newFile("board.png");
        FileOutputStream out = new FileOutputStream(png);
        // A 4 by 2 bitmap is enough to produce a valid PNG file for the screen to decode.
        Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditActivity.class)
                .putExtra("path", png.getAbsolutePath()).putExtra("itemId", "i1");
        final ImageEditActivity activity = Robolectric.buildActivity(ImageEditActivity.class, intent).setup().get();
        Backend.waitFor(() -> activity.originalBitmap != null);

        activity.findViewById(R.id.bt_rotating).performClick();
        // Rotating switches to the save bar, and the cancel below must bring the edit options
        // back.
        assertEquals(View.VISIBLE, activity.savePartLayout.getVisibility());
        activity.findViewById(R.id.bt_cancel).performClick();
        assertEquals(View.VISIBLE, activity.editOptionLayout.getVisibility());

        activity.findViewById(R.id.tv_save).performClick();
        assertEquals("Nothing was changed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingBeforeThePictureLoadsDoesNotCrash() throws Exception {
        File png = folder.newFile("board.png");
        FileOutputStream out = new FileOutputStream(png);
        Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditActivity.class).putExtra("path", png.getAbsolutePath());
        ActivityController<ImageEditActivity> controller = Robolectric.buildActivity(ImageEditActivity.class, intent).create();
        // Destroying right after create ends the screen before its picture has loaded. The test
        // passes if the load that completes later throws nothing.
        final ImageEditActivity activity = controller.destroy().get();
        Backend.waitFor(() -> activity.originalBitmap != null);
    }

    @Test
    public void aPictureThatFailsToDownloadClosesTheScreenWithAMessage() throws Exception {
        // The path is a web address rather than a local file, so the screen has to download the
        // picture.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditActivity.class)
                .putExtra("path", "https://pics.example/board.png").putExtra("itemId", "i1");
        final ImageEditActivity activity = Robolectric.buildActivity(ImageEditActivity.class, intent).setup().get();
        Backend.waitFor(activity::isFinishing);
        assertEquals("Loading failed", ShadowToast.getTextOfLatestToast());
    }
}
