package com.elnoren.mobile.note.ui;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/**
 * The notes of a shared notebook, for now a plain one showing what it was opened for.
 */
public class ShareNoteListActivity extends ExtrasActivity {
    /**
     * The title resource is the only thing this class supplies.
     */
    public ShareNoteListActivity() {
        super(R.string.web_share_note_list_title);
    }
}
