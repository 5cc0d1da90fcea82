package app.main.mobile.rklive;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.rklive.Rk46LocalParams;

/** Replays a downloaded chapter in the replay screen (of the live-media part). */
public class ChapterLauncher {
    public static final String REPLAY_SCREEN = "com.elnoren.mobile.rklive.Rk46LiveReplayActivity";

    public static void launch(Activity activity, Rk46LocalParams params) {
        // Named by string, so a renamed or missing screen fails only when startActivity runs.
        Intent intent = new Intent().setClassName(activity, REPLAY_SCREEN);
        // Tells the replay screen to play the files described by local_params rather than a
        // stream.
        intent.putExtra("is_local", true);
        intent.putExtra("local_params", params);
        activity.startActivity(intent);
    }
}
