/*
 * Draws a horizontal row of small round dots that shows which banner page is current.
 * setIndicatorCount rebuilds the row with one Dot child per page and selects the first. With fewer
 * than two pages it hides the whole strip instead. setSelectIndicator then moves the selected flag
 * from dot to dot. Each Dot reads the outer color strings every time it draws. The size and margin
 * fields are read only when setIndicatorCount builds the dots, so they must be set before that
 * call.
 */
package com.elnoren.mobile.study.home.homepage.ui.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.gartetor.util.DensityUtil;

public class BannerIndicators extends LinearLayout {

    /**
     * Both colors are parsed with Color.parseColor on every draw. They must be strings it accepts,
     * such as "#RRGGBB"; otherwise drawing throws IllegalArgumentException.
     */
    public String normalColor = "#FFFFFF";
    public String selectedColor = "#3D97D6";
    /**
     * Sizes are in dp and are converted with DensityUtil.dp2px only while setIndicatorCount builds
     * the dots.
     */
    public float indicatorWidth = 5; // dp
    public float indicatorHeight = 5; // dp
    public float indicatorMargin = 10; // dp

    public BannerIndicators(Context context) {
        this(context, null);
    }

    public BannerIndicators(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerIndicators(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    public void setNormalColor(String normalColor) {
        this.normalColor = normalColor;
    }

    public void setSelectedColor(String selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setIndicatorWidth(float indicatorWidth) {
        this.indicatorWidth = indicatorWidth;
    }

    public void setIndicatorHeight(float indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
    }

    public void setIndicatorMargin(float indicatorMargin) {
        this.indicatorMargin = indicatorMargin;
    }

    public boolean isIndicatorVisible() {
        return getVisibility() == VISIBLE;
    }

    public void setIndicatorCount(int count) {
        // For zero or one page the strip is hidden and the method returns early, so any dots from
        // an earlier call stay in place but are not shown.
        if (count <= 1) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }
        // Old dots are cleared first, so a second call replaces the row instead of appending to
        // it.
        removeAllViews();
        for (int i = 0; i < count; i++) {
            Dot dot = new Dot(getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.width = DensityUtil.dp2px(getContext(), indicatorWidth);
            layoutParams.height = DensityUtil.dp2px(getContext(), indicatorHeight);
            // Every dot gets a left margin, including the first. With the defaults, three dots
            // take 3×5 + 3×10 = 45 dp, and there is no gap after the last dot.
            layoutParams.leftMargin = DensityUtil.dp2px(getContext(), indicatorMargin);
            dot.setLayoutParams(layoutParams);
            // Page 0 starts selected, to match the first page shown.
            dot.setSelected(i == 0);
            addView(dot);
        }
    }

    public void setSelectIndicator(int index) {
        // An index outside 0..childCount-1 leaves every dot unselected.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(index == i);
        }
        requestLayout();
    }

    /**
     * An inner, non-static class, so that each dot can read the enclosing view's current color
     * fields when it draws.
     */
    public class Dot extends View {

        public Paint paint = new Paint();

        public Dot(Context context) {
            super(context);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
        }

        private int resolveColor() {
            if (isSelected()) {
                return Color.parseColor(selectedColor);
            } else {
                return Color.parseColor(normalColor);
            }
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            paint.setColor(resolveColor());
            canvas.save();
            // The radius is half the measured width, and the centre is the middle of the view.
            // With the default 5×5 dp size this gives a full circle filling the dot.
            canvas.drawCircle(1.0f * getMeasuredWidth() / 2, 1.0f * getMeasuredHeight() / 2, 1.0f * getMeasuredWidth() / 2, paint);
            canvas.restore();
        }
    }
}
