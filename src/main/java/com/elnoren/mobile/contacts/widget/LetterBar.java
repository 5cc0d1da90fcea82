/*
 * Stacks one TextView per given letter in a vertical column. Each setLetters call rebuilds the
 * whole column, and a tap on a letter passes that letter to the current listener, if one is set.
 */
package com.elnoren.mobile.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A column of a list's letters; a tap on one tells the listener.
 */
public class LetterBar extends LinearLayout {

    public interface OnLetterListener {
        void onLetter(String letter);
    }

    public OnLetterListener listener;

    public LetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnLetterListener(OnLetterListener listener) {
        this.listener = listener;
    }

    public void setLetters(List<String> letters) {
        // Old letters are removed first, so a later call with fewer letters leaves none of the old
        // ones behind.
        removeAllViews();
        for (final String letter : letters) {
            TextView view = new TextView(getContext());
            view.setText(letter);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so a listener set after setLetters still
                    // gets the taps; with no listener a tap does nothing.
                    if (listener != null) {
                        listener.onLetter(letter);
                    }
                }
            });
            addView(view);
        }
    }
}
