package shared.app.mobile.cloud.api;

/** Addresses of the cloud disk's file look-ups (CloudDiskApi). */
public class CloudUrlBuilder {
    /** A file another app handed to the cloud disk. */
    public static String buildThirdPartyUrl(String resid) {
        // resid goes in as given, without encoding.
        return "pan/third/file?resid=" + resid;
    }

    /** A file by its parent path (already URL-encoded). */
    public static String buildFolderUrl(String encodedParentPath) {
        // No encoding is done here; the caller encodes the path.
        return "pan/file/byPath?parentPath=" + encodedParentPath;
    }
}
