package com.elnoren.mobile.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

import com.elnoren.mobile.contacts.ui.PersonSelectAdapter;
import com.gartetor.widget.SwipeListView;

/**
 * The people of a {@link PersonSelectAdapter} under their letters, every letter open, with a
 * {@link LetterBar} that jumps to a letter. Rows are not swiped open here; the swipe mode is kept.
 */
public class ContactsPersonList extends ExpandableListView {
    public LetterBar letterBar;
    /**
     * Stored by setSwipeMode; nothing in this class reads it.
     */
    public int swipeMode = SwipeListView.DEFAULT_SWIPE_MODE;

    public ContactsPersonList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Letters stay open: a tap on one does not fold it. */
    public void initList() {
        setGroupIndicator(null);
        // Returning true consumes the tap, so a letter never folds. With the indicator removed,
        // the headers show as plain letters.
        setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
    }

    public void setLetterBar(LetterBar letterBar) {
        this.letterBar = letterBar;
        letterBar.setOnLetterListener(new LetterBar.OnLetterListener() {
            @Override
            public void onLetter(String letter) {
                // This assumes the adapter is a PersonSelectAdapter. A letter that is not in the
                // list (-1) is ignored.
                int group = ((PersonSelectAdapter) getExpandableListAdapter()).letters.indexOf(letter);
                if (group >= 0) {
                    setSelectedGroup(group);
                }
            }
        });
    }

    public void setSwipeMode(int swipeMode) {
        this.swipeMode = swipeMode;
    }

    /** No row is swiped open here; the rows are drawn again. */
    public void closeOpenedItems() {
        invalidateViews();
    }

    /** Shows the adapter's people again, every letter open, and their letters in the bar. */
    public void refresh() {
        PersonSelectAdapter adapter = (PersonSelectAdapter) getExpandableListAdapter();
        adapter.notifyDataSetChanged();
        // Opens every letter after the rebuild. This needs the counts from the
        // notifyDataSetChanged call above.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            expandGroup(i);
        }
        if (letterBar != null) {
            // The bar builds its views from the letters at this moment, so later changes show only
            // after another refresh.
            letterBar.setLetters(adapter.letters);
        }
    }
}
