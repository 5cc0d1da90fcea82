package app.common.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Scales bitmaps keeping their aspect ratio, optionally turning them by degrees.
 */
public class BitmapUtils {

    public static Bitmap scaleToHeight(Bitmap bitmap, int height) {
        return scaleToHeight(bitmap, height, 0);
    }

    public static Bitmap scaleToWidth(Bitmap bitmap, int width) {
        return scaleToWidth(bitmap, width, 0);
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
