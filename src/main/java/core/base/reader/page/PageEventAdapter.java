package core.base.reader.page;

import core.base.reader.page.data.Resource;
import core.base.reader.page.model.ReaderPage;
import core.base.reader.page.note.action.NoteAction;

/** A page event listener that ignores every event; override those wanted. */
public class PageEventAdapter implements PageEventListener {
    @Override
    public void onPageAttached(Resource<ReaderPage> resource, int pos) {
    }

    @Override
    public void onNotesRequested(Resource<ReaderPage> resource, int pos) {
    }

    @Override
    public void onPageReload(Resource<ReaderPage> resource, int pos) {
    }

    @Override
    public void onScaleChanged(int position, float scale) {
    }

    @Override
    public void onNoteAdd(NoteAction note) {
    }

    @Override
    public void onNoteUpdate(NoteAction note) {
    }

    @Override
    public void onNoteRemove(NoteAction note) {
    }

    @Override
    public void onPageTouched() {
    }

    @Override
    public void onTap(int x, int y) {
    }
}
