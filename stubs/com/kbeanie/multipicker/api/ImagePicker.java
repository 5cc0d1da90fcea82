/*
 * Stand-in for com.kbeanie.multipicker's ImagePicker (not served by any registry here): opens the
 * system's image chooser (request 3111) and hands the chosen files' paths to the callback.
 */
package com.kbeanie.multipicker.api;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import java.util.ArrayList;
import java.util.List;

/**
 * setQuality, shouldGenerateMetadata and shouldGenerateThumbnails are ignored here, while the
 * library applies them when it processes picked images.
 */
public class ImagePicker {
    public static final int PICK_IMAGE = 3111;
    private final Activity activity;
    private ImagePickerCallback callback;
    private boolean multiple;

    public ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public void setImagePickerCallback(ImagePickerCallback callback) {
        this.callback = callback;
    }

    public void setQuality(int quality) {
    }

    public void shouldGenerateMetadata(boolean generate) {
    }

    public void shouldGenerateThumbnails(boolean generate) {
    }

    public void allowMultiple() {
        multiple = true;
    }

    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        activity.startActivityForResult(intent, PICK_IMAGE);
    }

    public void submit(Intent data) {
        List<ChosenImage> images = new ArrayList<>();
        if (data != null && data.getClipData() != null) {
            ClipData clip = data.getClipData();
            for (int i = 0; i < clip.getItemCount(); i++) {
                images.add(new ChosenImage(pathOf(clip.getItemAt(i).getUri())));
            }
        } else if (data != null && data.getData() != null) {
            images.add(new ChosenImage(pathOf(data.getData())));
        }
        if (callback == null) {
            return;
        }
        if (images.isEmpty()) {
            callback.onError("no image");
        } else {
            callback.onImagesChosen(images);
        }
    }

    /**
     * Content URIs come back as URI strings, not as the file paths the library gives.
     */
    static String pathOf(Uri uri) {
        return "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
    }
}
