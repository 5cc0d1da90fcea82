/*
 * A RecyclerView that, after its own size handling, hands itself to one optional listener each
 * time Android reports a new width or height, so the owner can react to the new page size.
 */
package com.elnoren.reader.epub.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/** The e-pub reader's sliding page list; tells its listener when its size changes. */
public class DocumentPager extends RecyclerView {
    /**
     * Only one listener is kept. Setting another replaces it, and null leaves size changes
     * unreported.
     */
    public SizeChangedListener sizeChangedListener;

    public interface SizeChangedListener {
        void onSizeChanged(View view);
    }

    public DocumentPager(Context context) {
        super(context);
    }

    public DocumentPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(SizeChangedListener sizeChangedListener) {
        this.sizeChangedListener = sizeChangedListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The listener gets the view rather than the sizes, and reads getWidth and getHeight,
        // which already hold the new values by this point.
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged(this);
        }
    }
}
