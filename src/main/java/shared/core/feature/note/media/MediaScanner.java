/*
 * Has the system media scanner read files again. scan gathers every file under the given path, or
 * under the public camera and movies folders when path is null, by walking folders through
 * collect. It then sends the whole list to MediaScannerConnection in one call. The single instance
 * keeps the application context rather than the context it was first asked with.
 */
package shared.core.feature.note.media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the system's media scanner to look at files again, so new videos show in the media store.
 */
public class MediaScanner {
    public static MediaScanner instance;
    public final Context context;

    public static synchronized MediaScanner getInstance(Context context) {
        if (instance == null) {
            instance = new MediaScanner(context.getApplicationContext());
        }
        return instance;
    }

    public MediaScanner(Context context) {
        this.context = context;
    }

    /** Scans the file or folder at path; without one, the storage's camera and movie folders. */
    public void scan(String path) {
        List<String> paths = new ArrayList<>();
        if (path != null) {
            paths.add(path);
        } else {
            paths.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath());
            paths.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath());
        }
        List<String> files = new ArrayList<>();
        for (String p : paths) {
            collect(new File(p), files);
        }
        // No scan is requested when no files were found.
        if (!files.isEmpty()) {
            // The MIME types are passed as null, so the scanner works out each file's type, and
            // with no callback set nothing reports when the scan ends.
            MediaScannerConnection.scanFile(context, files.toArray(new String[0]), null, null);
        }
    }

    private static void collect(File file, List<String> out) {
        File[] children = file.listFiles();
        // listFiles gives null for a plain file and for a folder that can't be read. Only plain
        // files are kept, so empty or unreadable folders add nothing.
        if (children == null) {
            if (file.isFile()) {
                out.add(file.getAbsolutePath());
            }
            return;
        }
        for (File child : children) {
            collect(child, out);
        }
    }
}
