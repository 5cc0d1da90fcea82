package app.core.face.detect;

import android.graphics.Bitmap;

/**
 * One camera frame as a bitmap, turned the way the screen shows it, in which faces were found.
 */
public class FaceImage {
    /**
     * Not recycled here. It may be null until set.
     */
    public Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
