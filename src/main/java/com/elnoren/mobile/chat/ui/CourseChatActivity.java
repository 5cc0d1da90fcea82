package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.R;

/**
 * The chat of a course's class in the IM service, which is not rebuilt: a plain screen showing the
 * course chat it was opened for.
 */
public class CourseChatActivity extends ChattingActivity {
    public CourseChatActivity() {
        super(R.string.course_chat_title);
    }

    /** Opens the course chat the intent names. */
    public static void start(android.app.Activity activity, android.content.Intent intent) {
        // The intent is started unchanged; nothing here sets its target or its extras.
        activity.startActivity(intent);
    }
}
