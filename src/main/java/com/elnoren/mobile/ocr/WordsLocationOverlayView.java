/*
 * Transparent overlay view that draws OCR word boxes. Every rect in locationRects is drawn as a
 * thin red outline, and every rect in selectedRects as a translucent red fill on top. Callers
 * replace either list through a setter or empty it through the matching clear method, and each of
 * these calls invalidate so the next onDraw shows the change. All four constructors run
 * initPaints, so both paints are set before any draw. The rects are drawn as given, so they must
 * already be in this view's coordinate space.
 */
package com.elnoren.mobile.ocr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WordsLocationOverlayView extends View {

    public Paint locationPaint;
    public Paint selectedPaint;
    public List<Rect> locationRects = new ArrayList<>();
    public List<Rect> selectedRects = new ArrayList<>();

    /**
     * Builds both paints once per instance. The stroke width is 1dp converted to pixels from the
     * display metrics, for example 3 px on a screen with density 3.0.
     */
    private void initPaints() {
        locationPaint = new Paint();
        locationPaint.setAntiAlias(true);
        locationPaint.setColor(0xffff0000);
        locationPaint.setStyle(Paint.Style.STROKE);
        float strokeWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1,
                this.getContext().getResources()
                        .getDisplayMetrics());
        locationPaint.setStrokeWidth(strokeWidth);

        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        // Alpha 48 of 255, about 19% opacity, keeps the recognized text under a highlight
        // readable.
        selectedPaint.setColor(Color.argb(48, 255, 0, 0));
        // FILL_AND_STROKE with the 1dp stroke makes a highlight extend half a stroke past each
        // edge of its rect.
        selectedPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        strokeWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1,
                this.getContext().getResources()
                        .getDisplayMetrics());
        selectedPaint.setStrokeWidth(strokeWidth);
    }

    /**
     * 设置需要显示的OCR识别文字定位信息
     */
    public void setLocationList(List<Rect> list) {
        // Copies the elements instead of keeping the caller's list, so later edits to that list do
        // not appear until the setter is called again. A null list throws in addAll after the old
        // boxes have already been cleared.
        locationRects.clear();
        locationRects.addAll(list);
        invalidate();
    }

    /**
     * 清空已显示的OCR识别文字定位信息
     */
    public void clearLocations() {
        locationRects.clear();
        invalidate();
    }

    /**
     * 设置需要高亮显示的OCR识别文字定位信息
     */
    public void setSelectedLocationList(List<Rect> list) {
        selectedRects.clear();
        selectedRects.addAll(list);
        invalidate();
    }

    /**
     * 清空已高亮显示的OCR识别文字定位信息
     */
    public void clearSelectedLocations() {
        selectedRects.clear();
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (Rect rect : locationRects) {
            canvas.drawRect(rect, locationPaint);
        }
        // Selected rects are drawn after the outlines, so the fill sits on top of any box it
        // overlaps.
        for (Rect rect : selectedRects) {
            canvas.drawRect(rect, selectedPaint);
        }
    }

    public WordsLocationOverlayView(Context context) {
        super(context);
        initPaints();
    }

    public WordsLocationOverlayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public WordsLocationOverlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public WordsLocationOverlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }
}
