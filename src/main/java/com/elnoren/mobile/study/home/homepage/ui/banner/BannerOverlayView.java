/*
 * Gives the banner rounded corners by drawing over it. When radius is positive, it fills an
 * offscreen layer with white and clears a rounded rectangle out of it. Only the white corners
 * outside that shape remain on top of the content. setRadius sets the radius. The bounds and the
 * clear mode are created on the first draw and reused after that.
 */
package com.elnoren.mobile.study.home.homepage.ui.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class BannerOverlayView extends View {

    public Paint paint;
    public float radius;
    public RectF bounds;
    public PorterDuffXfermode clearMode;

    public BannerOverlayView(Context context) {
        this(context,null);
    }

    public BannerOverlayView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerOverlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.TRANSPARENT);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(radius > 0) {
            if(bounds == null) {
                // The bounds are taken from the canvas size on the first draw and kept for every
                // later draw.
                bounds = new RectF(0,0,canvas.getWidth(),canvas.getHeight());
            }
            // The offscreen layer keeps CLEAR working only on this layer's white fill, not on the
            // pixels already drawn beneath. restore then composites the layer.
            canvas.saveLayer(bounds,null, Canvas.ALL_SAVE_FLAG);
            canvas.drawColor(Color.WHITE);
            if(clearMode == null) {
                clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
            }
            paint.setXfermode(clearMode);
            canvas.drawRoundRect(bounds,radius,radius,paint);
            paint.setXfermode(null);
            canvas.restore();
        }
    }

    public void setRadius(int radius) {
        // Nothing is invalidated here, so the new radius shows at the next draw.
        this.radius = radius;
    }
}
