package com.elnoren.reader;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.note.ui.ShowNoteActivity;
import com.elnoren.reader.epub.mark.PageMark;
import com.elnoren.router.reader.bean.CBook;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;

/**
 * The readers' link to the app: who reads, and the app's notes written on passages of a book.
 * The app may set its own callback; the default one answers from the signed-in account and opens
 * notes in the app's note screen.
 */
public class CReader {
    /**
     * One instance for the app; the callback is its only state.
     */
    private static final CReader INSTANCE = new CReader();

    public Callback callback = new AppCallback();

    public static CReader get() {
        return INSTANCE;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        // null restores the default, so callback stays non-null through this setter.
        this.callback = callback == null ? new AppCallback() : callback;
    }

    public String getUserPuid() {
        return callback.getUserPuid();
    }

    /** Opens the note written on a passage; the reader hears back through requestCode. */
    public void openNote(Activity activity, CBook book, PageMark pageMark, int requestCode) {
        callback.openNote(activity, book, pageMark, requestCode);
    }

    /** Deletes the note written on a passage whose mark is being deleted. */
    public void deleteNote(Activity activity, CBook book, PageMark pageMark) {
        callback.deleteNote(activity, book, pageMark);
    }

    public interface Callback {
        /** Counts a reader opening for the app's statistics. */
        void statisticalAnalysis();

        String getUserId();

        String getUserPuid();

        void openNote(Activity activity, CBook book, PageMark pageMark, int requestCode);

        void deleteNote(Activity activity, CBook book, PageMark pageMark);
    }

    public static class AppCallback implements Callback {
        @Override
        public void statisticalAnalysis() {
            // Analytics are not rebuilt: nothing is counted.
        }

        @Override
        public String getUserId() {
            Account account = AccountManager.getInstance().getAccount();
            // No account or no uid gives an empty string, never null.
            return account == null || account.getUid() == null ? "" : account.getUid();
        }

        @Override
        public String getUserPuid() {
            Account account = AccountManager.getInstance().getAccount();
            return account == null || account.getPuid() == null ? "" : account.getPuid();
        }

        @Override
        public void openNote(Activity activity, CBook book, PageMark pageMark, int requestCode) {
            Intent intent = new Intent(activity, ShowNoteActivity.class);
            // book is not used; the note screen gets only the user and the mark's note id.
            intent.putExtra("uId", getUserId());
            intent.putExtra("noteId", pageMark.getNoteCid());
            activity.startActivityForResult(intent, requestCode);
        }

        @Override
        public void deleteNote(Activity activity, CBook book, PageMark pageMark) {
            // The app's notes live in the note part, which deletes a note from its own list; the
            // reader only drops its link to it (the mark).
        }
    }
}
