package com.elnoren.camera.util;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Picks the camera's preview and picture sizes: of the sizes whose shape (long side over short)
 * is near the screen's, the smallest at least minWidth wide; else the size nearest that shape.
 */
public class CameraParamUtil {
    private static final CameraParamUtil INSTANCE = new CameraParamUtil();

    public static CameraParamUtil getInstance() {
        return INSTANCE;
    }

    public Camera.Size getPreviewSize(List<Camera.Size> sizes, int minWidth, float rate) {
        return pick(sizes, minWidth, rate);
    }

    public Camera.Size getPictureSize(List<Camera.Size> sizes, int minWidth, float rate) {
        return pick(sizes, minWidth, rate);
    }

    /**
     * Sorts a copy by width, so the caller's list keeps its order and the first match is the
     * narrowest one. An empty list gives null.
     */
    private static Camera.Size pick(List<Camera.Size> sizes, int minWidth, final float rate) {
        List<Camera.Size> sorted = new ArrayList<>(sizes);
        Collections.sort(sorted, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size a, Camera.Size b) {
                return Integer.compare(a.width, b.width);
            }
        });
        Camera.Size nearest = null;
        for (Camera.Size size : sorted) {
            float diff = Math.abs(shape(size) - rate);
            // Near means within 0.2: with rate 1.78, 1280x720 (1.78) passes but 640x480 (1.33)
            // does not.
            if (diff <= 0.2f && size.width >= minWidth) {
                return size;
            }
            // A strict comparison, so on a tie the narrower size is kept.
            if (nearest == null || diff < Math.abs(shape(nearest) - rate)) {
                nearest = size;
            }
        }
        return nearest;
    }

    private static float shape(Camera.Size size) {
        // Uses the long side over the short side, so 720x1280 and 1280x720 have the same shape.
        return size.height == 0 ? 0 : 1.0f * Math.max(size.width, size.height) / Math.min(size.width, size.height);
    }
}
