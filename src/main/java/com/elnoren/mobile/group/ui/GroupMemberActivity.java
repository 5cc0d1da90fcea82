package com.elnoren.mobile.group.ui;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/** A group's members ("args": its "groupInfo"); not in the first commit, so a plain screen showing what it was opened for. */
public class GroupMemberActivity extends ExtrasActivity {
    public GroupMemberActivity() {
        super(R.string.groupcls_group_members_title);
    }
}
