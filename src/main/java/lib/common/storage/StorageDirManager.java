package lib.common.storage;

import java.io.File;

import lib.base.common.app.ActivityLifecycleManager;

/**
 * The app's folders for files it makes, under its own files folder on the device.
 */
public class StorageDirManager {
    private static final StorageDirManager INSTANCE = new StorageDirManager();

    public static StorageDirManager getInstance() {
        return INSTANCE;
    }

    /** The folder of that name, made when missing. */
    public File getDir(String name) {
        // Needs the lifecycle manager's context to be set before the first call.
        File dir = new File(ActivityLifecycleManager.getInstance().getContext().getFilesDir(), name);
        // The result is ignored: mkdirs is false when the folder already exists, and also when it
        // could not be made.
        dir.mkdirs();
        return dir;
    }
}
