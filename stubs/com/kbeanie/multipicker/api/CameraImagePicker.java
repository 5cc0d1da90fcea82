/*
 * Stand-in for com.kbeanie.multipicker's CameraImagePicker (not served by any registry here):
 * asks the camera (request 4222) for a picture written to a new file, and hands that file on.
 */
package com.kbeanie.multipicker.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import java.io.File;
import java.util.Collections;

public class CameraImagePicker {
    public static final int PICK_CAMERA = 4222;
    private final Activity activity;
    private ImagePickerCallback callback;
    private String outputPath;

    public CameraImagePicker(Activity activity) {
        this.activity = activity;
    }

    public void setImagePickerCallback(ImagePickerCallback callback) {
        this.callback = callback;
    }

    /**
     * This and the next two settings are ignored, so the camera's file is handed on unchanged; the
     * library uses them to compress the picture and to fill in its metadata and thumbnails.
     */
    public void setQuality(int quality) {
    }

    public void shouldGenerateMetadata(boolean generate) {
    }

    public void shouldGenerateThumbnails(boolean generate) {
    }

    public void reinitialize(String path) {
        outputPath = path;
    }

    public String pickImage() {
        File dir = activity.getExternalFilesDir(null);
        outputPath = new File(dir != null ? dir : activity.getFilesDir(), System.currentTimeMillis() + ".jpg").getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outputPath)));
        activity.startActivityForResult(intent, PICK_CAMERA);
        return outputPath;
    }

    public void submit(Intent data) {
        if (callback == null) {
            return;
        }
        if (outputPath != null && new File(outputPath).exists()) {
            callback.onImagesChosen(Collections.singletonList(new ChosenImage(outputPath)));
        } else {
            callback.onError("no picture");
        }
    }
}
