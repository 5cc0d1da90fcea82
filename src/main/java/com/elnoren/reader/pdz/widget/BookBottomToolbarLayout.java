/*
 * Inflates a vertical bottom bar with four buttons, each of which calls its own method on the
 * listener if one is set. It also holds a text line that tells where the reader is. That text is
 * set either directly or from the ReadState's current page.
 */
package com.elnoren.reader.pdz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.reader.R;

import app.core.reader.pdz.util.PageTypeHelper;
import core.base.reader.page.model.ReadState;
import core.base.reader.page.model.ReaderPage;

/** The page reader's bottom toolbar: where the reader is, and the menu, notes, brightness and progress. */
public class BookBottomToolbarLayout extends LinearLayout {
    public TextView readTipView;
    /**
     * Left null, taps on the buttons do nothing.
     */
    public ToolbarListener listener;

    public interface ToolbarListener {
        void onMenuClick();

        void onNoteClick();

        void onBrightnessClick();

        void onProgressClick();
    }

    public BookBottomToolbarLayout(Context context) {
        this(context, null);
    }

    public BookBottomToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Attached to this view, so findViewById below finds the bar's children.
        LayoutInflater.from(context).inflate(R.layout.lib_reader_pdz_bottom_bar, this, true);
        readTipView = findViewById(R.id.tv_pdg_read_tip);
        findViewById(R.id.tv_pdg_menu).setOnClickListener(v -> {
            if (listener != null) {
                listener.onMenuClick();
            }
        });
        findViewById(R.id.tv_pdg_note).setOnClickListener(v -> {
            if (listener != null) {
                listener.onNoteClick();
            }
        });
        findViewById(R.id.tv_pdg_brightness).setOnClickListener(v -> {
            if (listener != null) {
                listener.onBrightnessClick();
            }
        });
        findViewById(R.id.tv_pdg_progress).setOnClickListener(v -> {
            if (listener != null) {
                listener.onProgressClick();
            }
        });
    }

    public void setOnPdgBottombarClickListener(ToolbarListener listener) {
        this.listener = listener;
    }

    public void setReadTip(String text) {
        readTipView.setText(text);
    }

    /** "page/count" on a body page; the part's name on any other page. */
    public void setReadTip(ReadState readState) {
        ReaderPage page = readState.getCurrentPage();
        // With no current page, the text is emptied.
        if (page == null) {
            setReadTip("");
        } else if (page.getPageType() == 6) {
            setReadTip(page.getPageNo() + "/" + readState.getPageCount());
        } else {
            // Other page types show the name PageTypeHelper gives for the type.
            setReadTip(PageTypeHelper.getPageTypeName(page.getPageType()));
        }
    }
}
