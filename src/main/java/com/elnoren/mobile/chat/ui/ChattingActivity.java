package com.elnoren.mobile.chat.ui;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/**
 * The chat screen of the IM service, which is not rebuilt: a plain screen showing the chat it was
 * opened for ("imGroupName" for a group, "imUsername" for a person).
 */
public class ChattingActivity extends ExtrasActivity {
    public ChattingActivity() {
        this(R.string.chat_title);
    }

    /**
     * Lets a subclass such as CourseChatActivity reuse this screen under its own title.
     */
    protected ChattingActivity(int title) {
        super(title);
    }
}
