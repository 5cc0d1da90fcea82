package app.core.face.util;

import android.graphics.PointF;
import android.graphics.RectF;
import android.media.FaceDetector;

/**
 * Where a face found by the platform's face finder lies.
 */
public class FaceUtils {

    /**
     * The face's box, taken as two eye distances wide around the eyes' midpoint, reaching one eye
     * distance above the eyes and one and a half below, scaled from the bitmap it was found in to a
     * frame of width x height; that size is taken in the bitmap's orientation (a frame turned a
     * quarter has its sides swapped).
     */
    public static RectF mapFaceRect(FaceDetector.Face face, int bitmapWidth, int bitmapHeight, int width, int height) {
        PointF mid = new PointF();
        face.getMidPoint(mid);
        float eyes = face.eyesDistance();
        float frameWidth = width;
        float frameHeight = height;
        // Sides are swapped when the orientations differ. Bitmap 240x320 with frame 1280x720 uses
        // 720x1280, so scaleX = 3 and scaleY = 4.
        if ((bitmapWidth > bitmapHeight) != (width > height)) {
            frameWidth = height;
            frameHeight = width;
        }
        float scaleX = frameWidth / bitmapWidth;
        float scaleY = frameHeight / bitmapHeight;
        return new RectF((mid.x - eyes) * scaleX, (mid.y - eyes) * scaleY,
                (mid.x + eyes) * scaleX, (mid.y + eyes * 1.5f) * scaleY);
    }
}
