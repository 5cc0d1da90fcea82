package com.elnoren.mobile.note.ui;

import com.elnoren.core.ExtrasFragment;
import com.elnoren.mobile.R;

/**
 * A user's notes or topics ("tag" note or topic, "puid", "fuid"), for now a plain page showing what it was opened for.
 */
public class UserNoteListFragment extends ExtrasFragment {
    /**
     * The title resource is the only thing this class supplies.
     */
    public UserNoteListFragment() {
        super(R.string.account_user_notes_title);
    }
}
