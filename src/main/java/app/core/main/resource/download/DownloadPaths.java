package app.core.main.resource.download;

import java.io.File;

import app.common.storage.StoragePaths;

/**
 * The download center's folders on the device, each ending with a separator: downloaded files,
 * the subject packages' extracted pages, and the subject pages served locally.
 */
public class DownloadPaths {
    /**
     * Unlike the folders below, this path has no trailing separator, so a file name needs one
     * added.
     */
    public static String VIDEO_DIR = StoragePaths.rootDir + File.separator + "video";
    /**
     * Each path is built once when the class loads, from rootDir's value at that moment.
     */
    public static String downloadDir = StoragePaths.rootDir + File.separator + "download" + File.separator;
    public static String unzipDir = StoragePaths.rootDir + File.separator + "special" + File.separator;
    public static String pageDir = StoragePaths.rootDir + File.separator + "pages" + File.separator;
}
