package note.image.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import lib.base.common.app.ActivityLifecycleManager;

/**
 * Makes smaller JPEG copies of images for upload, in the app's cache folder: at most 1920 pixels
 * on the shorter side, quality 80.
 */
public class ImageCompressor {
    public static final int MAX_SIZE = 1920;
    public static final int QUALITY = 80;

    private static File outputFile(String name) {
        Context context = ActivityLifecycleManager.getInstance().getContext();
        File dir = new File(context.getCacheDir(), "compressed");
        if (!dir.exists()) {
            // If the folder cannot be made, opening the file fails and compress returns null.
            dir.mkdirs();
        }
        return new File(dir, name + ".jpg");
    }

    /** The path of a compressed copy of the image file, or null when it cannot be read or written. */
    public static String compress(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int shorter = Math.min(options.outWidth, options.outHeight);
        // Bounds stay at -1 or 0 when the file cannot be decoded.
        if (shorter <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        int sampleSize = 1;
        // Doubles until the shorter side over the sample fits 1920; the long keeps the product
        // from overflowing. For 4000 px: 1, 2, then 4, decoding at 1000 px.
        while (shorter > (long) MAX_SIZE * sampleSize) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // A random name keeps copies from overwriting each other; the bitmap is recycled since
        // only the file is returned.
        String result = compress(bitmap, UUID.randomUUID().toString());
        bitmap.recycle();
        return result;
    }

    /** The path of the bitmap written as a JPEG under name, or null when it cannot be written. */
    public static String compress(Bitmap bitmap, String name) {
        File file = outputFile(name);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out)) {
                return null;
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closed on every path, the early null return included.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
