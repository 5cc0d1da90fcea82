package shared.app.main.note.ui;

import com.elnoren.mobile.note.ui.NoteListResultActivity;

/**
 * A notebook's notes (extra "noteBook"), in the note list screen.
 */
public class NoteBookActivity extends NoteListResultActivity {
}
