package core.app.mobile.oa.schedule;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.group.ui.AlbumActivity;

/**
 * Picks images for a schedule item in the app's album; the album hands them back ("selectedBmp")
 * to the screen with request code {@link #REQUEST_PICK_IMAGES}.
 */
public class ScheduleImagePicker {
    /**
     * The album's result comes back under this code; a screen must check for it in
     * onActivityResult.
     */
    public static final int REQUEST_PICK_IMAGES = 65362;
    private static final ScheduleImagePicker INSTANCE = new ScheduleImagePicker();

    public static ScheduleImagePicker getInstance() {
        return INSTANCE;
    }

    public void pick(Activity activity, View anchor) {
        // Always started from the activity, so the result goes to its onActivityResult, not a
        // fragment's.
        activity.startActivityForResult(new Intent(activity, AlbumActivity.class), REQUEST_PICK_IMAGES);
    }
}
