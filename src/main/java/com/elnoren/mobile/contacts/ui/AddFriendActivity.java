package com.elnoren.mobile.contacts.ui;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/**
 * Finding people to add as friends, for now a plain screen showing what it was opened for.
 */
public class AddFriendActivity extends ExtrasActivity {
    /**
     * Only the title is set here; the rest comes from ExtrasActivity.
     */
    public AddFriendActivity() {
        super(R.string.contacts_add_friend_title);
    }
}
