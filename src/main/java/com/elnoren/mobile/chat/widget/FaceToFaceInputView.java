package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The code of a face-to-face group: four boxes, one digit each, filled in order.
 */
public class FaceToFaceInputView extends LinearLayout {
    /**
     * The number of boxes, and the most characters the code holds.
     */
    public static final int LENGTH = 4;
    public final StringBuilder input = new StringBuilder();
    public final TextView[] boxes = new TextView[LENGTH];

    public FaceToFaceInputView(Context context) {
        this(context, null);
    }

    public FaceToFaceInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        for (int i = 0; i < LENGTH; i++) {
            boxes[i] = new TextView(context);
            boxes[i].setGravity(Gravity.CENTER);
            boxes[i].setTextSize(28);
            // Width 0 with weight 1 splits the row evenly among the four boxes.
            addView(boxes[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /** Adds a digit while the code is short; true once the code is complete. */
    public boolean appendText(String text) {
        // Once four characters are in, further text is ignored and the call still returns true.
        if (input.length() < LENGTH) {
            input.append(text);
            boxes[input.length() - 1].setText(text);
        }
        return input.length() == LENGTH;
    }

    /** Removes the last digit, if any. */
    public void deleteText() {
        if (input.length() > 0) {
            input.deleteCharAt(input.length() - 1);
            // After the delete, the input's length is the index of the box just emptied.
            boxes[input.length()].setText("");
        }
    }

    public String getInputText() {
        return input.toString();
    }
}
