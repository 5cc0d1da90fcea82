package base.common.recorder;

import java.io.File;
import shared.app.storage.StoragePaths;

/**
 * The recorder's folders under the app's storage: recorded audio, compressed pictures, and each
 * note's snapshot ("noteId.tmp"). Each path ends with a separator and its folder exists.
 */
public class RecorderPaths {

    public static String getAudioDir() {
        return dir("recorder/audio");
    }

    public static String getNoteDataDir() {
        return dir("recorder/notes");
    }

    public static String getCompressDir() {
        return dir("recorder/compress");
    }

    private static String dir(String name) {
        File dir = new File(StoragePaths.rootPath, name);
        dir.mkdirs();
        // The trailing separator lets callers append a bare file name, as in ".../recorder/audio/"
        // plus the name.
        return dir.getAbsolutePath() + File.separator;
    }
}
