package com.elnoren.mobile.attention.dynamic;

import com.elnoren.core.ExtrasFragment;
import com.elnoren.mobile.R;

/**
 * A user's activity feed ("uid" or "puid", "title"), for now a plain page showing what it was opened for.
 */
public class UserDynamicFragment extends ExtrasFragment {
    public UserDynamicFragment() {
        // Its title string resource is handed to ExtrasFragment.
        super(R.string.account_user_dynamic_title);
    }
}
