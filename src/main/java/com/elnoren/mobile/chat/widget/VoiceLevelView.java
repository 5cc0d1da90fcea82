/*
 * Draws a translucent circle behind the image, with a radius that follows the latest voice level,
 * and redraws on each setLevel.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.gartetor.util.DensityUtil;

public class VoiceLevelView extends AppCompatImageView {
    public Paint paint;
    /**
     * Levels at or below 0, such as the initial -1, draw no circle.
     */
    public double level = -1;
    public static final double baseLevel = 12;
    public static final double maxLevel = 30;
    public int minRadius;
    public int maxRadius;
    public double radiusScale;

    public VoiceLevelView(Context context) {
        this(context, null);
    }

    public VoiceLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        minRadius = DensityUtil.dp2px(getContext(), 55);
        maxRadius = DensityUtil.dp2px(getContext(), 75);
        // Radius pixels per level step above baseLevel; the divisor is a double, so the int
        // difference is not truncated.
        radiusScale = (maxRadius - minRadius) / (maxLevel - baseLevel);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0x4c0099ff);
    }

    public void setPaintColor(int color) {
        if (paint != null) {
            paint.setColor(color);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (level > 0) {
            int radius = minRadius;
            if (level > baseLevel) {
                // If minRadius is 110 and maxRadius is 150, the scale is 40/18, about 2.22. Level
                // 21 then gives 110 + 20 = 130, and level 30 or above gives 150.
                radius = (int)(radius + radiusScale * (level - baseLevel));
                if (radius > maxRadius) {
                    radius = maxRadius;
                }
            }
            // Drawn before super.onDraw, so the image appears on top of the circle.
            canvas.drawCircle(getWidth()/2, getHeight()/2, radius, paint);
        }
        super.onDraw(canvas);
    }

    public void setLevel(double level) {
        // postInvalidate lets callers report levels from any thread.
        this.level = level;
        postInvalidate();
    }
}
