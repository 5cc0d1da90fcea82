package com.elnoren.mobile.chat.ui;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/**
 * The chat screen of a person or an IM group, for now a plain one showing what it was opened for.
 */
public class ChattingActivity extends ExtrasActivity {
    public ChattingActivity() {
        super(R.string.web_chatting_title);
    }
}
