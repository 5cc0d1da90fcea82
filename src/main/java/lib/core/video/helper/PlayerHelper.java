package lib.core.video.helper;

import android.app.Activity;
import android.view.View;

import media.player.core.utils.OrientationHelper;

/** A player page's helper: the orientation helper under the name the player pages use. */
public class PlayerHelper extends OrientationHelper {
    public PlayerHelper(Activity activity, View player) {
        // All behaviour comes from OrientationHelper; this class adds nothing.
        super(activity, player);
    }
}
