package app.common.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmap files (saving pictures to the pictures folder and telling the gallery about them), and
 * picture scaling that keeps the aspect ratio (optionally turning by degrees).
 */
public class BitmapUtils {

    /** The picture scaled to exactly width by height. */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Example: 400x300 scaled to height 150 becomes 200x150. The width is kept at least 1, because
     * createScaledBitmap rejects a zero size.
     */
    public static Bitmap scaleToHeight(Bitmap bitmap, int height) {
        int width = Math.round(bitmap.getWidth() * (height / (float) bitmap.getHeight()));
        return Bitmap.createScaledBitmap(bitmap, Math.max(width, 1), height, true);
    }

    /**
     * Example: 400x300 scaled to width 200 becomes 200x150. The height is kept at least 1.
     */
    public static Bitmap scaleToWidth(Bitmap bitmap, int width) {
        int height = Math.round(bitmap.getHeight() * (width / (float) bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, Math.max(height, 1), true);
    }

    /** Writes the bitmap to the file in the format and quality given; false when it could not. */
    public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        // A recycled bitmap cannot be compressed, so it is turned down here.
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The stream is closed in finally whether compress succeeds or not.
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // the bytes were written or the write already failed
                }
            }
        }
    }

    /** Writes the bitmap as JPEG (quality 0-100) in the pictures folder; returns its path, or null. */
    public static String saveBitmap(Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return null;
        }
        // The public pictures folder is shared storage, and it is created when it is missing.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The file is named after the current time in milliseconds.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            // The path is returned once the stream is flushed without an IOException.
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // already written or failed above
                }
            }
        }
    }

    /** Asks the media scanner to add the file to the gallery. */
    public static void addToGallery(Context context, String path) {
        // The broadcast makes the media scanner index the file so gallery apps list it.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }

    /**
     * The ratio comes from the height alone, so the aspect ratio is kept and the rotation comes
     * after scaling.
     */
    public static Bitmap scaleToHeight(Bitmap bitmap, int height, int degrees) {
        return scale(bitmap, (float) height / bitmap.getHeight(), degrees);
    }

    public static Bitmap scaleToWidth(Bitmap bitmap, int width, int degrees) {
        return scale(bitmap, (float) width / bitmap.getWidth(), degrees);
    }

    /**
     * The rotation is applied after the scale. createBitmap returns the bounds of the turned
     * picture, so 90 degrees swaps its width and height.
     */
    private static Bitmap scale(Bitmap bitmap, float ratio, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        if (degrees != 0) {
            matrix.postRotate(degrees);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** A transparent bitmap of the size, e.g. the gap a space leaves between characters. */
    public static Bitmap createBlankBitmap(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }
}
