package com.elnoren.mobile.note.ui;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/**
 * The note screen, for now a plain one showing what it was opened for (uId, noteId, edit or the
 * other callers' extras).
 */
public class ShowNoteActivity extends ExtrasActivity {
    public ShowNoteActivity() {
        super(R.string.show_note_title);
    }
}
