package com.selnevio.core.views.drawingBoard;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/** One stroke on the board: its points, colour and width, or a stroke of the eraser. */
public class PointPath {
    public final Path path = new Path();
    /**
     * points keeps every point in order alongside the Path. These points are what getNoteContent
     * writes out.
     */
    public final List<float[]> points = new ArrayList<>();
    public final int color;
    public final float width;
    public final boolean eraser;

    public PointPath(int color, float width, boolean eraser) {
        this.color = color;
        this.width = width;
        this.eraser = eraser;
    }

    /**
     * moveTo starts the stroke, so call it first and then lineTo for each further point.
     */
    void moveTo(float x, float y) {
        path.moveTo(x, y);
        points.add(new float[]{x, y});
    }

    void lineTo(float x, float y) {
        path.lineTo(x, y);
        points.add(new float[]{x, y});
    }
}
