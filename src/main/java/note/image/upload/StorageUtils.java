package note.image.upload;

import android.os.Environment;
import android.os.StatFs;

public class StorageUtils {

    /** Free bytes on the external storage. */
    public static long getAvailableSize() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return statFs.getAvailableBytes();
    }
}
