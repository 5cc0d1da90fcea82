package core.base.reader.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** The local file behind a book's Uri. */
public class UriPathResolver {
    public static boolean isFileUri(Uri uri) {
        return uri != null && (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme()));
    }

    /**
     * The file's path: a file Uri's own path; a content Uri's content copied into the cache under
     * its last path segment; null when it cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (isFileUri(uri)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) || uri.getLastPathSegment() == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "books");
        File file = new File(dir, new File(uri.getLastPathSegment()).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null || (!dir.isDirectory() && !dir.mkdirs())) {
                return null;
            }
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
