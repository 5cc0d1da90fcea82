package com.elnoren.mobile.group.ui;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/** Reporting a post or file (group part); not in the first commit, so a plain screen showing what is reported. */
public class GroupReportActivity extends ExtrasActivity {
    public GroupReportActivity() {
        super(R.string.group_report_title);
    }
}
