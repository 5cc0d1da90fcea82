package com.elnoren.mobile.group.ui;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/** A group's information ("args": its "group" or "groupInfo"); not in the first commit, so a plain screen showing what it was opened for. */
public class GroupInfoActivity extends ExtrasActivity {
    /**
     * Only the title is set here; the screen itself comes from ExtrasActivity.
     */
    public GroupInfoActivity() {
        super(R.string.groupcls_group_info_title);
    }
}
