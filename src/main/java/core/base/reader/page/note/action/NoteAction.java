package core.base.reader.page.note.action;

import app.reader.engine.book.booknote.note.BaseNote;
import core.base.reader.page.model.ReaderPage;

/** A note drawn, moved or taken away on a page. */
public class NoteAction {
    /**
     * Both are fixed at creation, so an action always stays with its page.
     */
    public final ReaderPage page;
    public final BaseNote note;

    public NoteAction(ReaderPage page, BaseNote note) {
        this.page = page;
        this.note = note;
    }
}
