package com.elnoren.mobile.group.ui;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/**
 * The screen making a new group in a folder, for now a plain one showing what it was opened for.
 */
public class CreateNewGroupActivity extends ExtrasActivity {
    public CreateNewGroupActivity() {
        super(R.string.web_create_group_title);
    }
}
