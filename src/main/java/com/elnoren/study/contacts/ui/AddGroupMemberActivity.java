package com.elnoren.study.contacts.ui;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/**
 * The screen picking persons and departments of the unit's contacts, for now a plain one showing what it was opened for (from, selectedItems, selectedDeptItems, onlyChoicePerson).
 */
public class AddGroupMemberActivity extends ExtrasActivity {
    public AddGroupMemberActivity() {
        super(R.string.add_group_member_title);
    }
}
