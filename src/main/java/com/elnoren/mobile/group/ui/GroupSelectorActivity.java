/*
 * Hosts the group-selection fragment in one container, passing the launching intent's "args"
 * bundle unchanged to GroupSelectFragment.newInstance and replacing whatever fragment occupies
 * flContainer.
 */
package com.elnoren.mobile.group.ui;

import android.os.Bundle;

import com.elnoren.mobile.R;

/**
 * 群组选择器
 */
public class GroupSelectorActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        Bundle args = getIntent().getBundleExtra("args");
        GroupSelectFragment fragment = GroupSelectFragment.newInstance(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, fragment).commit();
    }
}
