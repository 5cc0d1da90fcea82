/*
 * Builds the head of a class's member manager in code: a tappable name line above a row of five
 * action buttons. Every tap is forwarded to the single HeaderListener stored through
 * setOnTeacherClassManagerHeadViewListener, and taps made before one is set do nothing.
 * setClassInfo fills the name line from a ClassManageInfo and can be called again to refresh it.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.fanya.model.ClassManageInfo;

/** The head of a class's member manager: the class's name and size, and its actions. */
public class ClassManageHeaderView extends LinearLayout {
    public interface HeaderListener {
        void onQrCodeClick();

        void onGroupManageClick();

        void onClassSettingClick();

        void onAddStudentClick();

        void onEditNameClick();

        void onChatClick();
    }

    public final TextView nameView;
    public HeaderListener listener;

    public ClassManageHeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        nameView = new TextView(context);
        nameView.setPadding(32, 24, 32, 24);
        nameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after construction still receives
                // the edit-name request.
                if (listener != null) listener.onEditNameClick();
            }
        });
        addView(nameView);
        LinearLayout actions = new LinearLayout(context);
        addView(actions);
        // The order of these labels is the action index passed to onAction: 0 QR code, 1 group
        // manage, 2 class setting, 3 add student, 4 chat.
        int[] labels = {R.string.class_manager_qr_code, R.string.class_group_manage, R.string.class_manager_class_setting,
                R.string.class_manager_add_student, R.string.course_chat_title};
        for (int i = 0; i < labels.length; i++) {
            // Copied into a final local so each anonymous listener keeps its own button's index.
            final int action = i;
            TextView button = new TextView(context);
            button.setPadding(24, 16, 24, 16);
            button.setText(labels[i]);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAction(action);
                }
            });
            actions.addView(button);
        }
    }

    private void onAction(int action) {
        if (listener == null) {
            return;
        }
        // Indexes 0 to 3 map one to one; any other index, here only 4, falls through to the chat
        // action.
        if (action == 0) {
            listener.onQrCodeClick();
        } else if (action == 1) {
            listener.onGroupManageClick();
        } else if (action == 2) {
            listener.onClassSettingClick();
        } else if (action == 3) {
            listener.onAddStudentClick();
        } else {
            listener.onChatClick();
        }
    }

    /**
     * Only one listener is kept; setting another replaces the previous one.
     */
    public void setOnTeacherClassManagerHeadViewListener(HeaderListener listener) {
        this.listener = listener;
    }

    public void setClassInfo(ClassManageInfo info) {
        // The string resource is formatted with the class name and the student count as its two
        // arguments.
        nameView.setText(getContext().getString(R.string.class_manager_student_count, info.getClazzName(), info.getStudentCount()));
    }
}
