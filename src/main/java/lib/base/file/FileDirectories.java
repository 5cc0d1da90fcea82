package lib.base.file;

import android.os.Environment;

import java.io.File;

/** The app's folders on the shared storage, by name. */
public class FileDirectories {
    private static final FileDirectories INSTANCE = new FileDirectories();

    public static FileDirectories getInstance() {
        return INSTANCE;
    }

    public File getDirectory(String name) {
        // Creates the folder and any missing parents; an existing folder is left as it is.
        File dir = new File(Environment.getExternalStorageDirectory(), name);
        dir.mkdirs();
        return dir;
    }
}
