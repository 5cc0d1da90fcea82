package com.elnoren.mobile.common.view;

/**
 * One choice of a bottom action sheet: its text, which is also the tag the sheet reports when it
 * is picked, and the text colour.
 */
public class BottomItem {
    /**
     * The title is also the tag the sheet reports, so two items with the same title report the
     * same tag.
     */
    public String title;
    public int textColor;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
