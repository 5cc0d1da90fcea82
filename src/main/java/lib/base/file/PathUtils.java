package lib.base.file;

import java.io.File;

/** Where a file fetched from an address is kept: pictures in the cache folder, downloads in theirs. */
public class PathUtils {
    public static String getCachePath(String url) {
        return new File(FileDirectories.getInstance().getDirectory("cache"), name(url)).getAbsolutePath();
    }

    public static String getDownloadPath(String url) {
        return new File(FileDirectories.getInstance().getDirectory("download"), name(url)).getAbsolutePath();
    }

    /** A file name made from the address, the same for the same address. */
    private static String name(String url) {
        // The hash keeps addresses with the same last segment apart. For example ".../a b.png"
        // gives "<hex hash>_ab.png", and an address ending in "/" gives just "<hex hash>_". A null
        // url throws.
        return Integer.toHexString(url.hashCode()) + "_" + url.substring(url.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "");
    }
}
