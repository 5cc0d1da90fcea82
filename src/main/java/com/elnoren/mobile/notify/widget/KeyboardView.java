/*
 * Builds a three-column grid of twelve buttons in phone-keypad order, with a blank disabled key, 0
 * and delete on the bottom row. A digit key passes its digit to the listener's onInput, and the
 * delete key calls onDelete. Taps do nothing while no listener is set.
 */
package com.elnoren.mobile.notify.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;

/**
 * A number keypad: digits 1-9, 0 and a delete key; each key tells the listener.
 */
public class KeyboardView extends GridLayout {
    public interface OnInputChangedListener {
        void onInput(String input);

        void onDelete();
    }

    public OnInputChangedListener listener;

    public KeyboardView(Context context) {
        this(context, null);
    }

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        // Twelve keys in three columns make four rows; the empty string is a spacer that is
        // disabled below.
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "\u232b"};
        for (final String key : keys) {
            Button button = new Button(context);
            button.setText(key);
            // The delete symbol gets a spoken description, while each digit is read as itself.
            button.setContentDescription(key.equals("\u232b") ? "delete" : key);
            button.setEnabled(!key.isEmpty());
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) {
                        return;
                    }
                    if (key.equals("\u232b")) {
                        listener.onDelete();
                    } else {
                        listener.onInput(key);
                    }
                }
            });
            addView(button);
        }
    }

    public void setOnInputChanged(OnInputChangedListener listener) {
        this.listener = listener;
    }
}
