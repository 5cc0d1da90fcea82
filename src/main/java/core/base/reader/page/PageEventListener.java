package core.base.reader.page;

import core.base.reader.page.data.Resource;
import core.base.reader.page.model.ReaderPage;
import core.base.reader.page.note.action.NoteAction;

/** What the page reader's pages report and ask for. */
public interface PageEventListener {
    /** A page came into the list's view. */
    void onPageAttached(Resource<ReaderPage> resource, int pos);

    /** A page is shown whose notes are not read yet. */
    void onNotesRequested(Resource<ReaderPage> resource, int pos);

    /** A page that failed is to be drawn again. */
    void onPageReload(Resource<ReaderPage> resource, int pos);

    void onScaleChanged(int position, float scale);

    void onNoteAdd(NoteAction note);

    void onNoteUpdate(NoteAction note);

    void onNoteRemove(NoteAction note);

    /** A page is being handled (pinched). */
    void onPageTouched();

    /** A tap on a page at x, in region y: 1 the upper third, 2 the lower third, 0 the middle. */
    void onTap(int x, int y);
}
