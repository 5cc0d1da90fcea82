package shared.core.storage.file.util;

import java.io.File;

/**
 * Sizes of files and folders.
 */
public class FileSizeUtil {

    /** The bytes of the file, or of everything in the folder. */
    public static long getFileSize(File file) {
        File[] children = file.listFiles();
        // null for a plain file or an unlistable path. length() gives 0 for a missing one.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFileSize(child);
        }
        return size;
    }
}
