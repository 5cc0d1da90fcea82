/*
 * A centred text tab title for MagicIndicator's navigator that switches colour and scale when it
 * is selected or deselected, without animating between the two.
 */
package com.elnoren.fanya.aphone.view.tablayout;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A tab title that takes the selected colour and a larger size on its page, the normal colour
 * and size elsewhere.
 */
public class ScaleTransitionPagerTitleView extends TextView implements IPagerTitleView {
    /**
     * Deselected titles draw at 85% of full size about their pivot; scaling changes only the
     * drawing, not the measured width.
     */
    public static final float MIN_SCALE = 0.85f;
    /**
     * Both colours are 0 until set, so set them before the first selection callback.
     */
    public int normalColor;
    public int selectedColor;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
        setScaleX(1f);
        setScaleY(1f);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
        setScaleX(MIN_SCALE);
        setScaleY(MIN_SCALE);
    }
}
