package app.core.face.detect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;

/**
 * Turns a camera preview frame (NV21 or YUY2 bytes of the preview size) into a bitmap the way the
 * screen shows it: the matrix mirrors and turns it. The bitmap is RGB_565 with an even width, as
 * the platform's face finder needs.
 */
public class FrameProcessor {
    /**
     * NV21 until set.
     */
    public int previewFormat = ImageFormat.NV21;
    public Rect previewRect;
    public Rect displayRect;
    public Matrix matrix = new Matrix();

    public void setPreviewFormat(int previewFormat) {
        this.previewFormat = previewFormat;
    }

    public void setPreviewRect(Rect previewRect) {
        this.previewRect = previewRect;
    }

    public Rect getPreviewRect() {
        return previewRect;
    }

    public void setDisplayRect(Rect displayRect) {
        this.displayRect = displayRect;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    /**
     * The frame as a bitmap; null while the preview or the view showing it has no size yet, or
     * when the bytes cannot be read.
     */
    public Bitmap process(byte[] data) {
        // A preview or view with no size yet gives null rather than an error.
        if (data == null || previewRect == null || previewRect.isEmpty() || displayRect == null || displayRect.isEmpty()) {
            return null;
        }
        // YuvImage takes only NV21 and YUY2. Other formats throw IllegalArgumentException, which
        // both callers catch.
        YuvImage yuvImage = new YuvImage(data, previewFormat, previewRect.width(), previewRect.height(), null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The whole preview is JPEG-compressed at quality 90 and decoded back, to get an ARGB
        // bitmap from the YUV bytes.
        if (!yuvImage.compressToJpeg(previewRect, 90, out)) {
            return null;
        }
        byte[] jpeg = out.toByteArray();
        Bitmap frame = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (frame == null) {
            return null;
        }
        // With an identity matrix this may return the decoded bitmap itself, hence the check
        // before recycling.
        Bitmap turned = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), matrix, false);
        // Width rounded down to even: 641 becomes 640. A 1 px wide bitmap gives 0 and is refused.
        int width = turned.getWidth() & ~1;
        if (width == 0) {
            return null;
        }
        // Drawing onto RGB_565 converts the pixels and drops the odd last column.
        Bitmap result = Bitmap.createBitmap(width, turned.getHeight(), Bitmap.Config.RGB_565);
        new Canvas(result).drawBitmap(turned, 0, 0, null);
        if (turned != frame) {
            turned.recycle();
        }
        frame.recycle();
        return result;
    }
}
