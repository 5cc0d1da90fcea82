/*
 * Inflates the bookmark header layout into itself and keeps handles to its image, text and corner
 * views. The setters change only those views, and the three visibility and icon setters return
 * this so calls can be chained.
 */
package com.elnoren.reader.epub.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.reader.R;

/** The bookmark ribbon above the page, with the words of a pull-down and a corner mark. */
public class HeaderMarkLayout extends FrameLayout {
    public ImageView markView;
    public TextView textView;
    public View cornerView;

    public HeaderMarkLayout(Context context) {
        this(context, null);
    }

    public HeaderMarkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot true makes this layout the parent, so the lookups below
        // search the inflated children. If the layout lacks one of these ids, the field stays null
        // and the matching setter throws a NullPointerException.
        LayoutInflater.from(context).inflate(R.layout.lib_reader_epub_header_mark, this, true);
        markView = findViewById(R.id.iv_header_mark);
        textView = findViewById(R.id.tv_header_mark);
        cornerView = findViewById(R.id.v_header_corner);
    }

    public HeaderMarkLayout setIcon(int resId) {
        markView.setImageResource(resId);
        return this;
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE and passes it straight through; the text view's
     * visibility is never changed here.
     */
    public HeaderMarkLayout setMarkVisibility(int visibility) {
        markView.setVisibility(visibility);
        return this;
    }

    public HeaderMarkLayout setCornerVisibility(int visibility) {
        cornerView.setVisibility(visibility);
        return this;
    }

    public void setMarkText(String text) {
        textView.setText(text);
    }

    public void setMarkTextColor(int color) {
        textView.setTextColor(color);
    }
}
