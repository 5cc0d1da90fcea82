package com.elnoren.mobile.chat.ui;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/** Starts a group chat with the people picked ("selPersonInfo", "chatCreateFrom"); not in the first commit, so a plain screen showing what it was opened for. */
public class CreateChatOrAddMemberActivity extends ExtrasActivity {
    /**
     * Only the title is chosen here; everything else is left to ExtrasActivity.
     */
    public CreateChatOrAddMemberActivity() {
        super(R.string.groupcls_create_chat_title);
    }
}
