package com.elnoren.mobile.group.ui;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/** A group's activities (tasks) to manage (its "groupInfo"); not in the first commit, so a plain screen showing what it was opened for. */
public class GroupMissionActivity extends ExtrasActivity {
    public GroupMissionActivity() {
        super(R.string.groupcls_group_mission_title);
    }
}
