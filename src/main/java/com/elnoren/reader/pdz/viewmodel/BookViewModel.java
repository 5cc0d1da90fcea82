package com.elnoren.reader.pdz.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.elnoren.reader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import core.base.reader.page.data.PdgBook;
import core.base.reader.page.data.Resource;
import core.base.reader.page.model.DisplaySettings;
import core.base.reader.page.model.ReadState;
import core.base.reader.page.model.ReaderPage;
import core.base.reader.page.model.ReaderSettings;
import core.base.reader.page.model.TocData;
import core.base.reader.page.model.TocItem;
import core.base.reader.page.note.mode.NoteMode;

/**
 * The page reader's book: opens it, holds its pages in the shared ReadState and draws them off
 * the main thread. The page being read is drawn level by level (a quick small image first); the
 * pages around it are drawn in full at once.
 */
public class BookViewModel extends AndroidViewModel {
    public final ReadState readState;
    public final NoteMode noteMode = new NoteMode();
    public DisplaySettings displaySettings;
    /**
     * One thread opens the book and draws its pages one at a time. release relies on this to close
     * the book only after the last draw.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public PdgBook book;
    public boolean opened;

    public final MutableLiveData<Resource> loadState = new MutableLiveData<>();
    public final MutableLiveData<Resource> catalog = new MutableLiveData<>();
    public final MutableLiveData<Resource<ReaderPage>> pageLoaded = new MutableLiveData<>();
    public final MutableLiveData<Integer> pageScale = new MutableLiveData<>();

    public BookViewModel(@NonNull Application application, ReadState readState) {
        super(application);
        this.readState = readState;
    }

    public ReadState getReadState() {
        return readState;
    }

    public NoteMode getNoteMode() {
        return noteMode;
    }

    public DisplaySettings getDisplaySettings() {
        if (displaySettings == null) {
            displaySettings = new DisplaySettings(getApplication());
        }
        return displaySettings;
    }

    public List<Resource<ReaderPage>> getPages() {
        return readState.getPages();
    }

    public LiveData<Resource> getLoadState() {
        return loadState;
    }

    public LiveData<Resource> getCatalog() {
        return catalog;
    }

    public LiveData<Resource<ReaderPage>> getPageLoaded() {
        return pageLoaded;
    }

    public LiveData<Integer> getPageScale() {
        return pageScale;
    }

    public void setPosition(int position) {
        readState.setPosition(position);
    }

    /**
     * Opens the book's file: its pages go into the state, the body pages' numbering is counted and
     * the contents (one entry for each part of the book) are handed over.
     */
    public void loadBook() {
        // Read-from type 1 is refused at once with the message and never reaches the executor.
        if (readState.getReadFromType() == 1) {
            loadState.setValue(Resource.error(getApplication().getString(R.string.lib_reader_online_not_supported), null));
            return;
        }
        final String path = readState.getBook().getBookPath();
        executor.execute(() -> {
            try {
                PdgBook opened = new PdgBook(path);
                List<ReaderPage> pages = new ArrayList<>();
                TocData toc = new TocData();
                int bodyCount = 0;
                int firstBody = -1;
                for (PdgBook.Page entry : opened.pages) {
                    ReaderPage page = new ReaderPage();
                    page.setPageType(entry.pageType);
                    page.setPageNo(entry.pageNo);
                    pages.add(page);
                    // A contents entry starts wherever the page type changes from the page before.
                    // For example, types 1,1,6,6,7 give three entries, and a type that comes back
                    // later gets another.
                    if (toc.items.isEmpty() || toc.items.get(toc.items.size() - 1).getPageType() != entry.pageType) {
                        toc.items.add(new TocItem(null, 0, entry.pageType, entry.pageNo));
                    }
                    if (entry.pageType == 6) {
                        bodyCount++;
                        // Counts the type 6 pages and finds their lowest number. For example, body
                        // pages 3 to 200 give a count of 198 and an offset of 3; with no body
                        // pages the offset is 1.
                        firstBody = firstBody < 0 ? entry.pageNo : Math.min(firstBody, entry.pageNo);
                    }
                }
                final int count = bodyCount;
                final int offset = firstBody < 0 ? 1 : firstBody;
                // The book and state are set only on the main thread, after the whole file has
                // been read.
                mainHandler.post(() -> {
                    book = opened;
                    readState.pageCount = count;
                    readState.pageOffset = offset;
                    readState.getPages().clear();
                    for (ReaderPage page : pages) {
                        readState.getPages().add(Resource.success(page));
                    }
                    loadState.setValue(Resource.success(null));
                    catalog.setValue(Resource.success(toc));
                });
            } catch (Exception e) {
                mainHandler.post(() -> loadState.setValue(Resource.error(e.getMessage(), null)));
            }
        });
    }

    /** A page came into view: drawn if it is near the page being read and not drawn or drawing yet. */
    public void requestPage(int position, int visiblePosition) {
        // Only the position and its neighbours are drawn. A negative visible position skips the
        // distance check.
        if (position < 0 || position >= getPages().size() || (visiblePosition >= 0 && Math.abs(position - visiblePosition) > 1)) {
            return;
        }
        Resource<ReaderPage> resource = getPages().get(position);
        if (resource.isLoading() || resource.isError() || resource.getData().drawnLevel >= 0) {
            return;
        }
        // Marked loading before it is queued, so a second request for the page is dropped instead
        // of drawing it twice.
        getPages().set(position, Resource.loading(resource.getData()));
        loadPage(resource.getData(), position);
    }

    /**
     * Draws a page: the page being read at its level, any other in full. A page that cannot be
     * drawn is handed over as an error and counts as done, so it is not tried again on its own.
     */
    public void loadPage(ReaderPage page, int position) {
        // Only the page being read keeps its level; any other page is drawn at MAX_LEVEL.
        if (position != readState.getPosition()) {
            page.setLevel(ReaderPage.MAX_LEVEL);
        }
        final int level = page.getLevel();
        // The level and book are taken now, so later changes do not affect this draw.
        final PdgBook current = book;
        executor.execute(() -> {
            Bitmap bitmap = null;
            String message = null;
            try {
                bitmap = current.render(page.getPageType(), page.getPageNo(), level);
            } catch (Exception e) {
                message = getApplication().getString(R.string.lib_reader_page_load_failed);
            }
            final Bitmap drawn = bitmap;
            final String error = message;
            mainHandler.post(() -> {
                // The page is found again by type and number after drawing, since the list may
                // have changed meanwhile. If it is gone, only the event is sent.
                int index = indexOf(page);
                if (drawn != null) {
                    page.bitmap = drawn;
                    page.drawnLevel = level;
                } else {
                    // A failed page is marked fully drawn, so requestPage does not try it again.
                    page.drawnLevel = ReaderPage.MAX_LEVEL;
                }
                Resource<ReaderPage> result = drawn != null ? Resource.success(page) : Resource.error(error, page);
                if (index >= 0) {
                    getPages().set(index, result);
                }
                pageLoaded.setValue(result);
            });
        });
    }

    /** Forgets a page's image (it is far from view, or is drawn anew). */
    public void clearPage(int position) {
        if (position >= 0 && position < getPages().size()) {
            ReaderPage page = getPages().get(position).getData();
            page.clearImage();
            // Set back to success, so a page that was loading or had failed can be asked for
            // again.
            getPages().set(position, Resource.success(page));
        }
    }

    /** The zoom of the page being read changed: it is shown again at the new zoom. */
    public void scalePage(int position, float scale) {
        ReaderSettings.getInstance().setScale(scale);
        pageScale.setValue(position);
    }

    /** The page layout changed: every page is drawn anew when it comes into view. */
    public void refreshLayout() {
        for (int i = 0; i < getPages().size(); i++) {
            clearPage(i);
        }
    }

    public int indexOf(ReaderPage page) {
        return page == null ? -1 : findPosition(page.getPageType(), page.getPageNo());
    }

    public int findPosition(int pageType, int pageNo) {
        List<Resource<ReaderPage>> pages = getPages();
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i).getData().isSamePage(pageType, pageNo)) {
                return i;
            }
        }
        return -1;
    }

    /** Where a book is opened when no last read page is found: its first body page, else its first page. */
    public int getDefaultPosition() {
        List<Resource<ReaderPage>> pages = getPages();
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i).getData().getPageType() == 6) {
                return i;
            }
        }
        return 0;
    }

    public void onBookOpened() {
        opened = true;
    }

    public void saveProgress() {
        getDisplaySettings().save();
    }

    /** Closes the book; a book to be deleted after reading is deleted once it has been opened. */
    public void release() {
        // shutdownNow drops queued draws and interrupts the running one. The thread below waits
        // for it to end before closing the book, off the main thread.
        executor.shutdownNow();
        final PdgBook current = book;
        // A book is deleted only if onBookOpened was called.
        final String deletePath = opened && readState.isDeleteAfterRead() ? readState.getBook().getBookPath() : null;
        new Thread(() -> {
            try {
                // The wait has no real time limit. If it is interrupted, closing and deleting
                // still go ahead.
                executor.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
            } catch (InterruptedException ignored) {
            }
            if (current != null) {
                current.close();
            }
            if (deletePath != null) {
                new File(deletePath).delete();
            }
        }).start();
    }
}
