package core.app.mobile.note.editor;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/**
 * Writing a note of a course's class into a notebook, for now a plain screen showing what it was
 * opened for.
 */
public class NoteEditorActivity extends ExtrasActivity {
    /**
     * Only the title string is chosen here; the page comes from ExtrasActivity.
     */
    public NoteEditorActivity() {
        super(R.string.course_more_note_editor);
    }
}
