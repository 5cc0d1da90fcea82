package com.elnoren.mobile.group.ui;

import com.elnoren.core.ExtrasFragment;
import com.elnoren.mobile.R;

/**
 * The groups a user has joined, for now a plain page showing what it was opened for.
 */
public class AddedGroupListFragment extends ExtrasFragment {
    /**
     * Only the title is set here; the page itself comes from ExtrasFragment.
     */
    public AddedGroupListFragment() {
        super(R.string.account_added_groups_title);
    }
}
