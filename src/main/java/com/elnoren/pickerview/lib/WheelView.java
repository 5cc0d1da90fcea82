/*
 * Shows a list of strings on the platform's NumberPicker by mapping item index i to picker value
 * i. The items, each with the label appended, are given to the picker as its displayed values.
 * Selection changes are passed on as that index to an optional listener, and setItems and setLabel
 * both rebuild the shown texts.
 */
package com.elnoren.pickerview.lib;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

/**
 * A wheel of text items, one of which is current: the platform's number picker showing the
 * items, each followed by the label when one is set.
 */
public class WheelView extends NumberPicker {
    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    public List<String> items;
    public String label = "";
    public OnItemSelectedListener itemSelectedListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps the picker's inner text field from taking focus, so values cannot be typed over
        // and no keyboard opens.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(newVal);
                }
            }
        });
    }

    public void setItems(List<String> items) {
        this.items = items;
        showItems();
    }

    private void showItems() {
        // A null or empty list leaves the previous range and texts on the wheel.
        if (items == null || items.isEmpty()) {
            return;
        }
        String[] shown = new String[items.size()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = items.get(i) + label;
        }
        // Clearing the old texts first means a longer new list never meets the shorter old array
        // while the bounds change.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(shown.length - 1);
        setDisplayedValues(shown);
    }

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
        showItems();
    }

    public void setCurrentItem(int index) {
        setValue(index);
    }

    public int getCurrentItem() {
        return getValue();
    }

    public String getCurrentText() {
        // Returns the item without the label.
        return items == null || items.isEmpty() ? "" : items.get(getValue());
    }

    public void setCyclic(boolean cyclic) {
        setWrapSelectorWheel(cyclic);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    /** In sp; the platform's picker takes a size from Android 10 on. */
    public void setItemTextSize(float sizeSp) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The platform picker's setTextSize takes pixels, so sp is scaled: 16 sp at a scaled
            // density of 2.0 gives 32 px.
            setTextSize(sizeSp * getResources().getDisplayMetrics().scaledDensity);
        }
    }

    public void setItemTextColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setTextColor(color);
        }
    }
}
