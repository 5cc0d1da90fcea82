package shared.app.storage;

import android.os.Environment;

/** Where the app keeps its files on the shared storage. */
public class StoragePaths {
    /**
     * Worked out once, when the class is first used. It is the shared storage root with "/study"
     * added.
     */
    public static String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/study";
}
