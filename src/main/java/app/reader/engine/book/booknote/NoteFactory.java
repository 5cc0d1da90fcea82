/*
 * Builds an empty note for a mark kind, with its type already set: a TagNote for TAG, and a plain
 * BaseNote for every other kind.
 */
package app.reader.engine.book.booknote;

import app.reader.engine.book.booknote.config.NoteType;
import app.reader.engine.book.booknote.note.BaseNote;
import app.reader.engine.book.booknote.note.TagNote;

public class NoteFactory {
    public static BaseNote create(NoteType type) {
        BaseNote note = type == NoteType.TAG ? new TagNote() : new BaseNote();
        note.setType(type);
        return note;
    }
}
