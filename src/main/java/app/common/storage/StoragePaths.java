package app.common.storage;

import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its files on the device's shared storage.
 */
public class StoragePaths {
    /**
     * Worked out once, when the class loads.
     */
    public static final String rootDir = new File(Environment.getExternalStorageDirectory(), "study").getAbsolutePath();
}
