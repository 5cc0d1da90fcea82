package note.image.upload;

import android.os.Environment;
import android.os.StatFs;

public class StorageUtils {

    /** Free bytes on the external storage. */
    public static long getAvailableSize() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return statFs.getAvailableBytes();
    }

    /** Whether a download is checked against the free space: only while the storage is mounted. */
    public static boolean isLimitEnabled() {
        // This is true for a read-only mount too, and false when the storage is not mounted.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The most a download may take: the free bytes on the external storage, -1 when unknown. */
    public static long getLimit() {
        // A failing lookup answers -1 instead of throwing.
        try {
            return getAvailableSize();
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
