package app.study.util;

import android.os.Environment;

import java.io.File;

/** The app's folder on the external storage. */
public class PathConfig {
    /**
     * Computed once, when the class loads. The folder is not created here.
     */
    public static final String APP_DIR = new File(Environment.getExternalStorageDirectory(), "study").getAbsolutePath();
}
