package com.elnoren.mobile.group.ui;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/** The editor of a group's profile (its "group"); not in the first commit, so a plain screen showing what it was opened for. */
public class GroupProfileEditorActivity extends ExtrasActivity {
    public GroupProfileEditorActivity() {
        super(R.string.groupcls_group_profile_title);
    }
}
