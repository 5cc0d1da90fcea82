package app.common.util;

import android.graphics.Bitmap;

/**
 * Picture scaling that keeps the aspect ratio.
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
}
