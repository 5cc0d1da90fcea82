package shared.app.main.note.event;

import android.content.Context;

import com.elnoren.mobile.note.NoteBook;

/**
 * Asks the notes screen to show a notebook (the root folder when noteBook is null).
 */
public class CourseTableCreator {
    public Context context;
    public NoteBook noteBook;

    /**
     * Both are kept as given; noteBook may be null, meaning the root folder.
     */
    public CourseTableCreator(Context context, NoteBook noteBook) {
        this.context = context;
        this.noteBook = noteBook;
    }
}
