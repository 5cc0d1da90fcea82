package lib.shared.file;

import base.common.recorder.RecorderPaths;
import java.io.File;

/** The recorder's audio files, found by the note they belong to. */
public class FileUtil {

    /** The path of the note's file with the given ending in the audio folder, or null if it has none. */
    public static String getFilePath(String noteId, String ending) {
        // listFiles is null when the folder is missing or can't be read, and then the answer is
        // null.
        File[] files = new File(RecorderPaths.getAudioDir()).listFiles();
        if (files != null) {
            for (File file : files) {
                // The first file in listing order that fits is taken, and that order is not
                // sorted.
                if (file.getName().startsWith(noteId) && file.getName().endsWith(ending)) {
                    return file.getAbsolutePath();
                }
            }
        }
        return null;
    }

    /** Renames the file to the new name in its own folder. */
    public static boolean moveFile(String path, String newName) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // False when the path is null, the file doesn't exist or the rename fails.
        return file.exists() && file.renameTo(new File(file.getParentFile(), newName));
    }
}
