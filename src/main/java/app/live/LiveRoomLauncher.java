package app.live;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens a live room in the live screen (of the live-media part).
 */
public class LiveRoomLauncher {
    public static final String LIVE_SCREEN = "com.elnoren.mobile.live.OpenLiveActivity";

    public static void launch(Activity activity, String showInvite, String source, String sourceKey) {
        // The screen is named by string, so a wrong name fails only at start, with
        // ActivityNotFoundException.
        Intent intent = new Intent().setClassName(activity, LIVE_SCREEN);
        intent.putExtra("showInvite", showInvite);
        intent.putExtra("source", source);
        intent.putExtra("sourceKey", sourceKey);
        activity.startActivity(intent);
    }
}
