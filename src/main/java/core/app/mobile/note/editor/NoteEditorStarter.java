package core.app.mobile.note.editor;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.note.NoteBook;

/**
 * Opens the note editor for a note of the given type (11: a course's) in a class of a course,
 * into the notebook given, or none.
 */
public class NoteEditorStarter {
    /**
     * Started without a result, so nothing comes back to the caller; a null notebook or id goes in
     * as it is.
     */
    public static void start(Activity activity, NoteBook noteBook, int type, String clazzId, String courseId) {
        Intent intent = new Intent(activity, NoteEditorActivity.class);
        intent.putExtra("noteBook", noteBook);
        intent.putExtra("type", type);
        intent.putExtra("clazzId", clazzId);
        intent.putExtra("courseId", courseId);
        activity.startActivity(intent);
    }
}
