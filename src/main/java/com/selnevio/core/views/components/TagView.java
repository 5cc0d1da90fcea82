/*
 * A TextView tag on a rounded GradientDrawable whose fill and text colour follow the selected
 * flag: refresh() sets light grey with dark text, or the accent with white text. Its container
 * calls setClickHandler, so clicks and long clicks go back to the container to be turned into
 * positions.
 */
package com.selnevio.core.views.components;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * One tag of a {@link TagContainerLayout}: a rounded label that is selected or not. A selected
 * tag is filled with the accent colour.
 */
public class TagView extends TextView {
    private static final int COLOR_NORMAL = 0xFFF2F2F2;
    private static final int COLOR_SELECTED = 0xFF3399CC;

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onSelectedTagDrag(int position, String text);

        void onTagCrossClick(int position);
    }

    private boolean viewSelected;
    private final GradientDrawable background = new GradientDrawable();

    public TagView(Context context, String text) {
        super(context);
        setText(text);
        setGravity(Gravity.CENTER);
        // 8 dp of padding top and bottom, 16 dp at the sides, and a 16 dp corner radius; at
        // density 3 that is 24, 48 and 48 px.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(pad * 2, pad, pad * 2, pad);
        background.setCornerRadius(pad * 2);
        setBackground(background);
        refresh();
    }

    public String getTagText() {
        return getText().toString();
    }

    public boolean getIsViewSelected() {
        return viewSelected;
    }

    public void selectView() {
        viewSelected = true;
        refresh();
    }

    public void deselectView() {
        viewSelected = false;
        refresh();
    }

    /**
     * Runs after every change of viewSelected, and once in the constructor to set the starting
     * colours.
     */
    private void refresh() {
        background.setColor(viewSelected ? COLOR_SELECTED : COLOR_NORMAL);
        setTextColor(viewSelected ? 0xFFFFFFFF : 0xFF333333);
    }

    /**
     * Called from addTag; the parent decides whether the events reach its listener.
     */
    void setClickHandler(final TagContainerLayout parent) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.onTagClick(TagView.this);
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The parent's answer is returned, so the press is not consumed when the parent
                // declines it.
                return parent.onTagLongClick(TagView.this);
            }
        });
    }
}
