package app.core.mobile.punch.support;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

/**
 * Finds the files of the pictures taken for an abnormal punch.
 */
public class ImageHelper {
    public final Fragment fragment;

    public ImageHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    /** The file path of a picture's uri (file:// or a media content:// uri); other text as it is. */
    public String getImagePath(Context context, String uriString) {
        Uri uri = Uri.parse(uriString);
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equals(uri.getScheme())) {
            // Reads the DATA column of the first row; a null cursor or no row falls through to
            // return the text unchanged.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getString(0);
                    }
                } finally {
                    // Closed even when reading the row throws.
                    cursor.close();
                }
            }
        }
        return uriString;
    }
}
