package com.elnoren.mobile.resource.ui;

import com.elnoren.core.ExtrasFragment;
import com.elnoren.mobile.R;

/**
 * A user's own subjects ("userPuid", "hisUid"), for now a plain page showing what it was opened for.
 */
public class UserSubjectsFragment extends ExtrasFragment {
    /**
     * Only the title is chosen here; ExtrasFragment does the rest.
     */
    public UserSubjectsFragment() {
        super(R.string.account_user_subjects_title);
    }
}
