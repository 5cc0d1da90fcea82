/*
 * Inflates its layout into itself, keeps the title and bookmark text views, and passes back and
 * bookmark taps to one ToolbarListener set through setOnPdgTopbarClickListener. Callers push the
 * state in with setTitle and setMarking. The view keeps no book state of its own.
 */
package com.elnoren.reader.pdz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.reader.R;

/** The page reader's top toolbar: back, the book's title, and the bookmark of the page being read. */
public class BookTopToolbarLayout extends LinearLayout {
    public TextView titleView;
    public TextView bookmarkView;
    /**
     * The click handlers read this field on each tap. A listener set after construction still gets
     * taps, and while it is null, taps do nothing.
     */
    public ToolbarListener listener;

    public interface ToolbarListener {
        void onBackClick();

        void onBookmarkClick();
    }

    public BookTopToolbarLayout(Context context) {
        this(context, null);
    }

    public BookTopToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot true adds the children to this layout. This has to happen
        // before the findViewById calls below, or they would return null.
        LayoutInflater.from(context).inflate(R.layout.lib_reader_pdz_top_bar, this, true);
        titleView = findViewById(R.id.tv_pdg_title);
        bookmarkView = findViewById(R.id.tv_pdg_bookmark);
        findViewById(R.id.tv_pdg_back).setOnClickListener(v -> {
            if (listener != null) {
                listener.onBackClick();
            }
        });
        bookmarkView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBookmarkClick();
            }
        });
    }

    /**
     * This replaces any earlier listener. Passing null silences both buttons.
     */
    public void setOnPdgTopbarClickListener(ToolbarListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** Whether the page being read has a bookmark. */
    public void setMarking(boolean marking) {
        // The selected state and the text change together. The text names what a tap would do:
        // remove when the page is marked, add when it is not.
        bookmarkView.setSelected(marking);
        bookmarkView.setText(marking ? R.string.lib_reader_bookmark_remove : R.string.lib_reader_bookmark_add);
    }
}
