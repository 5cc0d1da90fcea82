/*
 * Shows a horizontal row of six note tools and a close button, inflated into this view. Tapping a
 * tool makes it the only selected one and then reports its index to the listener. Close reports -1
 * and leaves the selection as it is. show and hide switch visibility, and when hidden the panel
 * takes no space.
 */
package com.elnoren.reader.pdz.booknote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.reader.R;

/**
 * The note tools shown while the page reader takes notes: one item a tool (pen, line, tag,
 * rectangle, oval, highlighter, in NoteType order) and close (-1).
 */
public class NotePanelView extends LinearLayout {
    public PanelListener listener;
    public TextView[] items;

    public interface PanelListener {
        void onItemClick(int clickedItem);
    }

    public NotePanelView(Context context) {
        this(context, null);
    }

    public NotePanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.lib_reader_pdz_note_panel, this, true);
        // The array order is the index each tool reports and that setSelect takes, from pen at 0
        // to highlighter at 5.
        items = new TextView[]{findViewById(R.id.tv_note_pen), findViewById(R.id.tv_note_line), findViewById(R.id.tv_note_tag),
                findViewById(R.id.tv_note_rect), findViewById(R.id.tv_note_oval), findViewById(R.id.tv_note_highlight)};
        for (int i = 0; i < items.length; i++) {
            // A final copy of i, because the lambda can only capture effectively final locals.
            final int item = i;
            items[i].setOnClickListener(v -> {
                setSelect(item);
                if (listener != null) {
                    listener.onItemClick(item);
                }
            });
        }
        findViewById(R.id.tv_note_close).setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(-1);
            }
        });
    }

    public void setOnNotePanelClickListener(PanelListener listener) {
        this.listener = listener;
    }

    /**
     * Any index outside 0 to 5, such as the -1 that close reports, leaves no tool selected.
     */
    public void setSelect(int item) {
        for (int i = 0; i < items.length; i++) {
            items[i].setSelected(i == item);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
