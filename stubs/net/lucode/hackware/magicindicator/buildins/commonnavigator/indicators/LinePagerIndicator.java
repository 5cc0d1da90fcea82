/*
 * Setters only store values in public fields; nothing here draws or moves the line.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

/**
 * Stand-in for MagicIndicator's line indicator: keeps its colours, mode and sizes; not drawn.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    public int[] colors;
    public int mode;
    public float roundRadius;
    public float lineHeight;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }
}
