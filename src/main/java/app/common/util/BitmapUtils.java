package app.common.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmap files, and picture scaling that keeps the aspect ratio (optionally turning by degrees).
 */
public class BitmapUtils {

    public static Bitmap scaleToHeight(Bitmap bitmap, int height) {
        int width = Math.round(bitmap.getWidth() * (height / (float) bitmap.getHeight()));
        return Bitmap.createScaledBitmap(bitmap, Math.max(width, 1), height, true);
    }

    public static Bitmap scaleToWidth(Bitmap bitmap, int width) {
        int height = Math.round(bitmap.getHeight() * (width / (float) bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, Math.max(height, 1), true);
    }

    /** Writes the bitmap to the file in the format and quality given; false when it could not. */
    public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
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

    public static Bitmap scaleToHeight(Bitmap bitmap, int height, int degrees) {
        return scale(bitmap, (float) height / bitmap.getHeight(), degrees);
    }

    public static Bitmap scaleToWidth(Bitmap bitmap, int width, int degrees) {
        return scale(bitmap, (float) width / bitmap.getWidth(), degrees);
    }

    private static Bitmap scale(Bitmap bitmap, float ratio, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        if (degrees != 0) {
            matrix.postRotate(degrees);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
