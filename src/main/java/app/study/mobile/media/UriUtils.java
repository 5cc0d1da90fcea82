/*
 * Turns a uri into a readable file path. A null uri yields "" and a file uri yields its own path.
 * Any other uri is copied into the app's cache directory, named after the provider's display name
 * or "picked", and that copy's path is returned. Any failure while copying yields "".
 */
package app.study.mobile.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** The file behind a content uri: a provider without a path column has it copied into the app's cache. */
public class UriUtils {
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Used when the provider gives no display name.
        String name = "picked";
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (cursor.moveToFirst() && index >= 0 && cursor.getString(index) != null) {
                    // getName keeps only the last path segment, so the copy always lands directly
                    // in the cache directory.
                    name = new File(cursor.getString(index)).getName();
                }
            } finally {
                cursor.close();
            }
        }
        // A later pick with the same name overwrites this copy.
        File file = new File(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return "";
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            return "";
        }
        return file.getAbsolutePath();
    }
}
