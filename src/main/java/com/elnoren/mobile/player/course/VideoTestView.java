/*
 * Lays out a question text, a column of check boxes and three buttons: submit, continue and back.
 * setTestData fills in the text and adds one check box for each option. Submit passes the test
 * item and the texts of the ticked boxes, in display order, to the listener. The other two buttons
 * call its onContinue and onBack.
 */
package com.elnoren.mobile.player.course;

import android.content.Context;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.player.course.model.TestItem;

import java.util.ArrayList;
import java.util.List;

/** A question put in the video: its options to tick, submit, continue the video, or back. */
public class VideoTestView extends LinearLayout {
    public TextView description;
    public LinearLayout options;
    public CallBackListener listener;
    public TestItem testItem;

    public VideoTestView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        description = new TextView(context);
        options = new LinearLayout(context);
        options.setOrientation(VERTICAL);
        addView(description);
        addView(options);
        addView(button(R.string.course_test_submit, () -> {
            List<String> answers = new ArrayList<>();
            for (int i = 0; i < options.getChildCount(); i++) {
                // The cast holds because setTestData puts only check boxes into options.
                CheckBox option = (CheckBox) options.getChildAt(i);
                if (option.isChecked()) {
                    answers.add(option.getText().toString());
                }
            }
            // The listener must be set before any button is tapped, and setTestData must run first
            // so that testItem is the question shown; with nothing ticked, the list is empty.
            listener.onSubmit(testItem, answers);
        }));
        addView(button(R.string.course_test_continue, () -> listener.onContinue()));
        addView(button(R.string.back, () -> listener.onBack()));
    }

    private Button button(int text, Runnable action) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        return button;
    }

    public void setCallBackListener(CallBackListener listener) {
        this.listener = listener;
    }

    public void setTestData(TestItem item) {
        testItem = item;
        description.setText(item.description);
        // Boxes from the previous question are removed, so answers never mix across questions.
        options.removeAllViews();
        // Null options leave the question with no boxes, so submit sends an empty answer list.
        if (item.options != null) {
            for (String text : item.options) {
                CheckBox option = new CheckBox(getContext());
                option.setText(text);
                options.addView(option);
            }
        }
    }

    public interface CallBackListener {
        void onSubmit(TestItem testItem, List<String> answers);

        void onContinue();

        void onBack();
    }
}
