/*
 * Declares what a note board offers. It takes the note-mode config and gives a limit rectangle. It
 * zooms and pans the notes, turns view coordinates into note coordinates, and takes in, moves,
 * removes and deselects notes.
 */
package app.reader.engine.book.booknote.board;

import android.graphics.RectF;

import java.util.List;

import app.reader.engine.book.booknote.config.NoteConfig;
import app.reader.engine.book.booknote.note.BaseNote;

/** A surface over a page that shows its notes and takes new ones. */
public interface NoteBoard {
    void setConfig(NoteConfig config);

    RectF getLimitRectF();

    void reset();

    void setNoteScale(float scale);

    void setOffset(float x, float y);

    void centerOn(float x, float y);

    float toNoteX(float x);

    float toNoteY(float y);

    void setNotes(int dsIndex, List<BaseNote> notes);

    void notifyNoteAdded(BaseNote note);

    void notifyNoteMoved(BaseNote note);

    void removeNote(BaseNote note);

    void clearSelection();
}
