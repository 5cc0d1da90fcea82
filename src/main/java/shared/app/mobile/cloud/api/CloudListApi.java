package shared.app.mobile.cloud.api;

import android.net.Uri;

import lib.common.util.StringUtils2;

/** Addresses of the cloud disk's lists (of CloudDiskApi.getFileList), a page of size rows each. */
public class CloudListApi {
    /** The user's files of a category (CloudFragment.Category: image, audio, ...). */
    public static String buildUrl(String puid, String type, int size, int page) {
        return page("pan/category/list", puid, size, page).appendQueryParameter("type", type).build().toString();
    }

    /** The files of a category in the unit's cloud disk fid. */
    public static String buildUnitUrl(String puid, String type, int size, int page, String fid) {
        return page("pan/unit/category/list", puid, size, page).appendQueryParameter("type", type)
                .appendQueryParameter("fid", fid).build().toString();
    }

    /** The files of a folder (folderId, "0" the top): in the user's cloud disk, or the unit's cloud disk fid. */
    public static String buildFolderUrl(String puid, String folderId, int size, int page, String fid) {
        // With no fid, the list is of the user's own cloud disk.
        if (StringUtils2.isEmpty(fid)) {
            return page("pan/folder/list", puid, size, page).appendQueryParameter("fldid", folderId).build().toString();
        }
        return page("pan/unit/folder/list", puid, size, page).appendQueryParameter("fldid", folderId)
                .appendQueryParameter("fid", fid).build().toString();
    }

    private static Uri.Builder page(String path, String puid, int size, int page) {
        // The address has no scheme or host, so it resolves against the client's base URL. For
        // example: "pan/folder/list?puid=7&size=20&page=1&fldid=0". Query values are encoded here;
        // the path is not.
        return new Uri.Builder().encodedPath(path).appendQueryParameter("puid", puid)
                .appendQueryParameter("size", String.valueOf(size)).appendQueryParameter("page", String.valueOf(page));
    }
}
