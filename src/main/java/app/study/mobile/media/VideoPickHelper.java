package app.study.mobile.media;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.note.ui.VideoSelectActivity;

/** Lets the user pick a video of the device (VideoSelectActivity); the screen gets its path back as request 65332 ("video_uri"). */
public class VideoPickHelper {
    /**
     * Kept below 65536, so it stays valid where only the lower 16 bits of a request code are
     * allowed.
     */
    public static final int REQUEST_SELECT_VIDEO = 65332;

    public static void pickVideo(Activity activity) {
        activity.startActivityForResult(new Intent(activity, VideoSelectActivity.class), REQUEST_SELECT_VIDEO);
    }
}
