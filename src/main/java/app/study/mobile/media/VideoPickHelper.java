package app.study.mobile.media;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/** Lets the user pick a video of the device; the screen gets it back as request 65331 (its uri as the data). */
public class VideoPickHelper {
    public static final int REQUEST_PICK_VIDEO = 65331;

    public static void pickVideo(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        intent.setType("video/*");
        activity.startActivityForResult(intent, REQUEST_PICK_VIDEO);
    }
}
