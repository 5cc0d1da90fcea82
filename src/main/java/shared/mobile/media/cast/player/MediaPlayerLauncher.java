/*
 * Builds a view intent for the item at the given position and hands it to whatever app the system
 * picks. The intent carries the item's mediaPath as its uri and its title as an extra. When no app
 * accepts the intent, a toast is shown instead.
 */
package shared.mobile.media.cast.player;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.elnoren.mobile.R;
import com.elnoren.study.screencast.controllerpanel.MediaData;

import java.util.List;

import lib.common.util.ToastUtils2;

/** Plays a media of a list with a player app of the device. */
public class MediaPlayerLauncher {
    private static final MediaPlayerLauncher INSTANCE = new MediaPlayerLauncher();

    public static MediaPlayerLauncher getInstance() {
        return INSTANCE;
    }

    public void play(Activity activity, List<MediaData> media, int position) {
        // position must be a valid index into the list, or get throws before any intent is built.
        MediaData item = media.get(position);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(item.mediaPath), "audio/*")
                .putExtra(Intent.EXTRA_TITLE, item.title);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils2.showToast(activity, R.string.cloud_no_app_to_open);
        }
    }
}
