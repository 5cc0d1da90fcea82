/*
 * Draws seven evenly spaced stops on a horizontal line with a thumb on the current level, and
 * turns the x of a finished touch into the nearest level. stopX is the one position rule shared by
 * drawing and hit-testing, so the two always agree. The setters store or clamp a value and then
 * invalidate to redraw. The listener hears only touch-made changes, never calls to setFontLevel.
 */
package com.elnoren.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The font size stops of the reader's font panel: a line with one stop per level and a thumb on
 * the chosen one. A tap or a drag ending near a stop chooses its level.
 */
public class FontSizeSelectView extends View {
    public static final int LEVEL_COUNT = 7;

    public int fontLevel;
    public Bitmap thumbBitmap;
    public int thumbBgColor = Color.GRAY;
    public FontSizeChangeListener listener;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FontSizeSelectView(Context context) {
        this(context, null);
    }

    public FontSizeSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFontLevel(int fontLevel) {
        // Out-of-range levels are clamped rather than rejected: 9 becomes 6 and -1 becomes 0.
        this.fontLevel = Math.max(0, Math.min(LEVEL_COUNT - 1, fontLevel));
        invalidate();
    }

    public void setThumbBitmap(Bitmap thumbBitmap) {
        this.thumbBitmap = thumbBitmap;
        invalidate();
    }

    public void setThumbBgColor(int thumbBgColor) {
        this.thumbBgColor = thumbBgColor;
        invalidate();
    }

    public void setOnFontSizeChangeListener(FontSizeChangeListener listener) {
        this.listener = listener;
    }

    private float stopX(int level) {
        // Stops are inset by half the view height from each padded edge, which leaves room for the
        // thumb. For example, with width 700, height 100 and no padding, start is 50, end is 650,
        // and level 3 sits at 50 + 600 * 3 / 6 = 350.
        float start = getPaddingLeft() + getHeight() / 2f;
        float end = getWidth() - getPaddingRight() - getHeight() / 2f;
        return start + (end - start) * level / (LEVEL_COUNT - 1);
    }

    /** The level whose stop is nearest to x. */
    public int levelAt(float x) {
        int nearest = 0;
        for (int level = 1; level < LEVEL_COUNT; level++) {
            // The strict comparison means an x exactly midway between two stops keeps the lower
            // level.
            if (Math.abs(stopX(level) - x) < Math.abs(stopX(nearest) - x)) {
                nearest = level;
            }
        }
        return nearest;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int level = levelAt(event.getX());
            // Lifting on the level already chosen sends no callback.
            if (level != fontLevel) {
                setFontLevel(level);
                if (listener != null) {
                    listener.onFontSizeChange(level);
                }
            }
        }
        // Returning true for every event, ACTION_DOWN included, is what lets the view receive the
        // later ACTION_UP.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setColor(thumbBgColor);
        paint.setStrokeWidth(2);
        canvas.drawLine(stopX(0), y, stopX(LEVEL_COUNT - 1), y, paint);
        for (int level = 0; level < LEVEL_COUNT; level++) {
            canvas.drawCircle(stopX(level), y, 4, paint);
        }
        float x = stopX(fontLevel);
        if (thumbBitmap != null) {
            // The bitmap is drawn at its own size, centred on the stop; without one, a circle with
            // radius one third of the height is drawn in the line colour.
            canvas.drawBitmap(thumbBitmap, x - thumbBitmap.getWidth() / 2f, y - thumbBitmap.getHeight() / 2f, null);
        } else {
            canvas.drawCircle(x, y, getHeight() / 3f, paint);
        }
    }

    public interface FontSizeChangeListener {
        void onFontSizeChange(int level);
    }
}
