/*
 * Loads the book's bookmarks on one background thread, then on the main thread puts them into
 * bookmarkList and publishes that list. Adding and removing change the list at once on the calling
 * thread and queue the database write behind. Because the executor has one thread, database tasks
 * run in the order they were queued.
 */
package com.elnoren.reader.pdz.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import core.base.reader.page.data.PdzDatabase;
import core.base.reader.page.model.BookmarkItem;
import core.base.reader.page.model.ReadState;

/** The page reader's bookmarks of the book, in page order, and its last read page. */
public class BookMarkViewModel extends AndroidViewModel {
    public final ReadState readState;
    /**
     * bookmarks is given this same object, so observers holding it see later adds and removes
     * without a new value.
     */
    public final List<BookmarkItem> bookmarkList = new ArrayList<>();
    public final MutableLiveData<List<BookmarkItem>> bookmarks = new MutableLiveData<>();
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BookMarkViewModel(@NonNull Application application, ReadState readState) {
        super(application);
        this.readState = readState;
    }

    private PdzDatabase database() {
        return PdzDatabase.getInstance(getApplication());
    }

    public LiveData<List<BookmarkItem>> getBookmarks() {
        return bookmarks;
    }

    public List<BookmarkItem> getBookmarkList() {
        return bookmarkList;
    }

    public void loadBookmarks() {
        final String bookKey = readState.getBookKey();
        executor.execute(() -> {
            List<BookmarkItem> items = database().getBookmarks(bookKey);
            // The list is replaced on the main thread, after the database read is done.
            mainHandler.post(() -> {
                bookmarkList.clear();
                bookmarkList.addAll(items);
                bookmarks.setValue(bookmarkList);
            });
        });
    }

    /** The index of the bookmark of the same page of the same book, or -1. */
    public int indexOf(BookmarkItem item) {
        for (int i = 0; i < bookmarkList.size(); i++) {
            if (bookmarkList.get(i).isSamePage(item)) {
                return i;
            }
        }
        return -1;
    }

    public void addBookmark(BookmarkItem item) {
        bookmarkList.add(item);
        // Sorted by page type, then page number: (6, 3) comes before (6, 12), and any type 2 page
        // comes before both.
        Collections.sort(bookmarkList, (a, b) -> a.pageType != b.pageType ? a.pageType - b.pageType : a.pageNo - b.pageNo);
        executor.execute(() -> database().addBookmark(item));
    }

    public void removeBookmark(int index) {
        // An out-of-range index, such as the -1 from indexOf, does nothing.
        if (index >= 0 && index < bookmarkList.size()) {
            BookmarkItem item = bookmarkList.remove(index);
            executor.execute(() -> database().removeBookmark(item));
        }
    }

    public void saveReadRecord(BookmarkItem item) {
        executor.execute(() -> database().saveReadRecord(item));
    }

    /** The book's last read page; pageType -1 when it was never read. */
    public BookmarkItem getLastRead() {
        // Unlike the other database calls here, this one runs on the calling thread.
        BookmarkItem item = database().getReadRecord(readState.getBookKey());
        if (item == null) {
            item = new BookmarkItem();
            item.pageType = -1;
        }
        return item;
    }
}
