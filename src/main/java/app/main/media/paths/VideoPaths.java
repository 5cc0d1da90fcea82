package app.main.media.paths;

import java.io.File;

import lib.base.common.app.ActivityLifecycleManager;

/**
 * Where the app keeps the videos it makes: the "videos" folder of its files.
 */
public class VideoPaths {
    /**
     * Worked out once, when the class first loads, so the lifecycle manager must hold a context by
     * then. The folder is not created here.
     */
    public static final String videoDir = new File(ActivityLifecycleManager.getInstance().getContext().getFilesDir(),
            "videos").getAbsolutePath();
}
