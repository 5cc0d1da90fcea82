package com.elnoren.mobile.chat.ui;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/**
 * The screen picking chat groups as receivers, for now a plain one showing what it was opened for (choiceModel, selectedPersonItems, from).
 */
public class MyChatGroupsActivity extends ExtrasActivity {
    /**
     * Only the title is chosen here; the extras are left to ExtrasActivity.
     */
    public MyChatGroupsActivity() {
        super(R.string.my_chat_groups_title);
    }
}
