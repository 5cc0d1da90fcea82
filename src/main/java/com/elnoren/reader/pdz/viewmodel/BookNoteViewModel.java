/*
 * Keeps the book's notes in two places: noteList, the one list published by notes for the menu,
 * and each loaded page's own notes list. Every database read or write runs on one background
 * thread, in the order it was called. The lists are then changed on the main thread and an event
 * is set. Adding and updating set refreshEvent, and deleting on a page sets syncEvent. Removing
 * from the menu sets deletedNote without touching either list.
 */
package com.elnoren.reader.pdz.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.elnoren.reader.pdz.bean.BookNote;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.reader.engine.book.booknote.NoteFactory;
import app.reader.engine.book.booknote.config.NoteType;
import app.reader.engine.book.booknote.note.BaseNote;
import core.base.reader.page.data.PdzDatabase;
import core.base.reader.page.data.Resource;
import core.base.reader.page.model.ReadState;
import core.base.reader.page.model.ReaderPage;
import core.base.reader.page.note.action.NoteAction;

/**
 * The notes drawn on the book's pages, kept in the page reader's database: all of them for the
 * menu, and each page's own for drawing on it. Notes drawn, moved or taken away on a page are
 * saved; refresh and sync events tell the menu to show the list again.
 */
public class BookNoteViewModel extends AndroidViewModel {
    public final ReadState readState;
    /**
     * notes is given this same object, so observers see later changes made to it.
     */
    public final List<BookNote> noteList = new ArrayList<>();
    public final MutableLiveData<List<BookNote>> notes = new MutableLiveData<>();
    public final MutableLiveData<BookNote> deletedNote = new MutableLiveData<>();
    public final MutableLiveData<Integer> notePosition = new MutableLiveData<>();
    public final MutableLiveData<Boolean> refreshEvent = new MutableLiveData<>();
    public final MutableLiveData<Boolean> syncEvent = new MutableLiveData<>();
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BookNoteViewModel(@NonNull Application application, ReadState readState) {
        super(application);
        this.readState = readState;
    }

    private PdzDatabase database() {
        return PdzDatabase.getInstance(getApplication());
    }

    public LiveData<List<BookNote>> getNotes() {
        return notes;
    }

    public LiveData<BookNote> getDeletedNote() {
        return deletedNote;
    }

    public LiveData<Integer> getNotePosition() {
        return notePosition;
    }

    public LiveData<Boolean> getRefreshEvent() {
        return refreshEvent;
    }

    public LiveData<Boolean> getSyncEvent() {
        return syncEvent;
    }

    public List<BookNote> getNoteList() {
        return noteList;
    }

    public int indexOf(BookNote note) {
        for (int i = 0; i < noteList.size(); i++) {
            // Matches by id alone, so a new BookNote built by toBookNote finds the kept entry for
            // the same note.
            if (noteList.get(i).id == note.id) {
                return i;
            }
        }
        return -1;
    }

    public void loadNotes() {
        final String bookKey = readState.getBookKey();
        executor.execute(() -> {
            // Passes -1 and 0 where loadPageNotes passes a page's type and number.
            List<BookNote> all = database().getNotes(bookKey, -1, 0);
            mainHandler.post(() -> {
                noteList.clear();
                noteList.addAll(all);
                notes.setValue(noteList);
            });
        });
    }

    /** Reads the page's notes; the page's position is told when they are there. */
    public void loadPageNotes(Resource<ReaderPage> resource, int position) {
        // The page is taken on the calling thread. Its notes are filled in later on this same
        // object, so the position's observer finds them on the page.
        final ReaderPage page = resource.getData();
        final String bookKey = readState.getBookKey();
        executor.execute(() -> {
            List<BookNote> pageNotes = database().getNotes(bookKey, page.getPageType(), page.getPageNo());
            mainHandler.post(() -> {
                page.notes = pageNotes;
                // Cleared so the newly read notes count as not yet drawn.
                page.notesDrawn = false;
                notePosition.setValue(position);
            });
        });
    }

    /** The note as kept, for the action's page. */
    private BookNote toBookNote(NoteAction action) {
        BookNote note = new BookNote();
        // The drawn note's id is kept, so update and delete reach the same database row.
        note.id = action.note.id;
        note.bookKey = readState.getBookKey();
        note.pageType = action.page.getPageType();
        note.pageNo = action.page.getPageNo();
        // Stored as the enum ordinal. toBaseNote reads it back by position in NoteType.values(),
        // so the enum's order must stay as it is for kept notes to keep the same type.
        note.noteType = action.note.getType().ordinal();
        note.color = action.note.getStyle().color;
        note.lineWidth = action.note.getStyle().lineWidth;
        note.points = action.note.toPoints();
        // Set to the current time on each conversion, including updates and deletes.
        note.createTime = System.currentTimeMillis();
        return note;
    }

    /** The kept note as a note to draw. */
    public static BaseNote toBaseNote(BookNote bookNote) {
        // A stored type outside NoteType's range throws ArrayIndexOutOfBoundsException here.
        BaseNote note = NoteFactory.create(NoteType.values()[bookNote.noteType]);
        note.id = bookNote.id;
        note.getStyle().color = bookNote.color;
        note.getStyle().lineWidth = bookNote.lineWidth;
        note.fromPoints(bookNote.points);
        return note;
    }

    public void addNote(NoteAction action) {
        executor.execute(() -> {
            BookNote note = toBookNote(action);
            // The id the database gives is written back to the drawn note, so later updates and
            // deletes of it use that id.
            note.id = database().insertNote(note);
            action.note.id = note.id;
            mainHandler.post(() -> {
                noteList.add(note);
                // A page whose notes were never loaded has null here, and the note then goes into
                // noteList only.
                if (action.page.notes != null) {
                    action.page.notes.add(note);
                }
                refreshEvent.setValue(true);
            });
        });
    }

    public void updateNote(NoteAction action) {
        executor.execute(() -> {
            BookNote note = toBookNote(action);
            database().updateNote(note);
            mainHandler.post(() -> {
                int index = indexOf(note);
                if (index >= 0) {
                    noteList.set(index, note);
                }
                if (action.page.notes != null) {
                    // Every entry with the note's id is replaced, not just the first.
                    for (int i = 0; i < action.page.notes.size(); i++) {
                        if (action.page.notes.get(i).id == note.id) {
                            action.page.notes.set(i, note);
                        }
                    }
                }
                refreshEvent.setValue(true);
            });
        });
    }

    /** A note taken away on its page. */
    public void deleteNote(NoteAction action) {
        executor.execute(() -> {
            BookNote note = toBookNote(action);
            // Only the id is used to delete.
            database().deleteNote(note.id);
            mainHandler.post(() -> {
                int index = indexOf(note);
                if (index >= 0) {
                    noteList.remove(index);
                }
                if (action.page.notes != null) {
                    // Goes backwards so that a removal does not shift the next entry to be
                    // checked.
                    for (int i = action.page.notes.size() - 1; i >= 0; i--) {
                        if (action.page.notes.get(i).id == note.id) {
                            action.page.notes.remove(i);
                        }
                    }
                }
                syncEvent.setValue(true);
            });
        });
    }

    /** A note deleted from the menu; the deleted note is told when it is gone. */
    public void removeNote(BookNote note) {
        executor.execute(() -> {
            database().deleteNote(note.id);
            // noteList is left as it is here; only the deleted note is published.
            mainHandler.post(() -> deletedNote.setValue(note));
        });
    }
}
