package app.base.storage;

import java.io.File;

import app.common.storage.StoragePaths;

/** The app's folders under its storage root, by name. */
public class DirectoryManager {
    private static final DirectoryManager INSTANCE = new DirectoryManager();

    public static DirectoryManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only builds the path. The folder is not created and may not exist.
     */
    public File getDir(String name) {
        return new File(StoragePaths.rootDir, name);
    }
}
