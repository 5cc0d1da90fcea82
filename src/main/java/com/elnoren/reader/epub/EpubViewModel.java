/*
 * Holds the reader's ReaderState and runs two single-thread queues. The engine queue handles
 * opening, layout and page text. The io queue handles the file check, the database and marks.
 * Engine work goes through task(): it is counted in runningTasks and its result runs on the main
 * thread. When the count falls to zero, a waiting whole-book layout starts, or else the callback
 * hears that all work is done. io results arrive through postValue. The book, the settings
 * (initSettings) and the reading record (setReadingRecord) must be in place before openDocument,
 * since it reads all three. The loading sets drop repeat requests until the caller removes the
 * entry.
 */
package com.elnoren.reader.epub;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.elnoren.reader.CReader;
import com.elnoren.reader.R;
import com.elnoren.reader.db.Preference;
import com.elnoren.reader.db.ReaderDatabase;
import com.elnoren.reader.db.ReadingRecord;
import com.elnoren.reader.epub.animation.PageMode;
import com.elnoren.reader.epub.mark.PageMark;
import com.elnoren.reader.epub.nativeapi.Bookmark;
import com.elnoren.reader.epub.nativeapi.Catalog;
import com.elnoren.reader.epub.nativeapi.EpubDocument;
import com.elnoren.reader.epub.nativeapi.PageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import shared.core.reader.epub.BookDocument;
import shared.core.reader.epub.FilePageInfo;
import shared.core.reader.epub.MarkResult;
import shared.core.reader.epub.PageAdapter;
import shared.core.reader.epub.PageController;
import shared.core.reader.epub.PageKey;
import shared.core.reader.epub.ReaderSettings;
import shared.core.reader.epub.ReaderState;
import shared.core.reader.epub.Resource2;
import shared.core.reader.epub.dao.MarkDao;
import shared.core.reader.epub.mark.ReadingSession;
import shared.core.reader.util.BookRecordHelper;

/**
 * The e-pub reader's state and its background work: opening the book, laying out files and
 * loading pages in the document engine (one task at a time, off the main thread), and reading
 * and saving marks, settings and the reading record. Results come back through the LiveData
 * getters; the layout tasks are counted so settings are applied only between them.
 */
public class EpubViewModel extends AndroidViewModel {
    /**
     * Shared with the views through getState. Everything here reads and writes its settings,
     * document and places.
     */
    public final ReaderState state = new ReaderState();
    /**
     * A single thread, so engine calls run one at a time in the order they were submitted.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * A separate queue, so database and file work never waits behind layout.
     */
    public final ExecutorService io = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public ViewModelCallback callback;
    /**
     * Number of task() calls whose result has not been delivered yet. The decrement always runs on
     * the main thread.
     */
    public int runningTasks;
    public String userId;
    public ReadingRecord readingRecord;
    /**
     * Pages whose text is being read. An entry stays until removeLoadingPage, so a second request
     * for the same page is dropped until then.
     */
    public final Set<PageKey> loadingPages = new HashSet<>();
    /**
     * Files being laid out, keyed by file id. An entry stays until removeLoadingFile.
     */
    public final Set<Integer> loadingFiles = new HashSet<>();
    /**
     * Places whose page number is being found. Repeats are matched with Bookmark.location, not
     * equals, and stay until removeLoadingBookmark.
     */
    public final List<Bookmark> loadingBookmarks = new ArrayList<>();

    public final MutableLiveData<Resource2<MarkResult>> bookMarksData = new MutableLiveData<>();
    public final MutableLiveData<Resource2<MarkResult>> pageMarksData = new MutableLiveData<>();
    public final MutableLiveData<Resource2<MarkResult>> notesData = new MutableLiveData<>();
    public final MutableLiveData<Resource2<MarkResult>> noteSyncData = new MutableLiveData<>();
    public final MutableLiveData<Resource2<MarkResult>> bookmarkSyncData = new MutableLiveData<>();
    public final MutableLiveData<Preference> preferenceData = new MutableLiveData<>();
    public final MutableLiveData<Resource2<Boolean>> initData = new MutableLiveData<>();
    public final MutableLiveData<ReadingRecord> readingRecordData = new MutableLiveData<>();
    /**
     * On success the data is {BookDocument, start Bookmark}.
     */
    public final MutableLiveData<Resource2<Object[]>> openDocumentData = new MutableLiveData<>();
    /**
     * On success the data is {old settings, new settings, FilePageInfo or null, Bookmark or null}.
     */
    public final MutableLiveData<Resource2<Object[]>> settingsData = new MutableLiveData<>();
    public final MutableLiveData<Resource2<FilePageInfo>> pageCountData = new MutableLiveData<>();
    public final MutableLiveData<Resource2<EpubPage>> pageData = new MutableLiveData<>();
    public final MutableLiveData<Resource2<BookDocument>> documentData = new MutableLiveData<>();
    /**
     * On success the data is {Bookmark, page number}. On error it is {Bookmark}.
     */
    public final MutableLiveData<Resource2<Object[]>> bookmarkPageData = new MutableLiveData<>();
    /**
     * On success the data is {Catalog, Bookmark}. On error it is {Catalog}.
     */
    public final MutableLiveData<Resource2<Object[]>> catalogBookmarkData = new MutableLiveData<>();

    public interface ViewModelCallback {
        /** Every layout task has ended. */
        void onComplete();
    }

    /** Work of the document engine, run off the main thread; answers what to deliver on the main thread. */
    private interface Work {
        /**
         * Returning null means there is nothing to deliver apart from the count ending.
         */
        Runnable run() throws Exception;
    }

    public EpubViewModel(@NonNull Application application) {
        super(application);
    }

    public ReaderState getState() {
        return state;
    }

    public void setCallback(ViewModelCallback callback) {
        this.callback = callback;
    }

    public int getRunningTaskCount() {
        return runningTasks;
    }

    public boolean isSlideMode() {
        // With no settings yet, the reader counts as sliding.
        return state.getSettings() == null || state.getSettings().getPageMode() == PageMode.SLIDE.ordinal();
    }

    public boolean isSimulationMode() {
        return state.getSettings() != null && state.getSettings().getPageMode() == PageMode.SIMULATION.ordinal();
    }

    /** Whether pages are shown by a page controller (one page at a time) rather than the sliding list. */
    public boolean hasPageController(PageController pageController) {
        return pageController != null && !isSlideMode();
    }

    /**
     * Results posted after the reading session has exited are dropped.
     */
    private void post(Runnable runnable) {
        if (!ReadingSession.getInstance().isExited()) {
            mainHandler.post(runnable);
        }
    }

    /**
     * Runs layout work of the engine, counted until its result (or onFailure) is delivered on the
     * main thread. When the last one ends, a layout of the whole book left waiting starts, and the
     * callback hears it.
     */
    private void task(Work work, final Runnable onFailure) {
        // The count rises before the work is queued, so a startPageCounting call made right after
        // sees this task and waits.
        runningTasks++;
        executor.execute(() -> {
            Runnable deliver;
            try {
                deliver = work.run();
            } catch (Exception e) {
                // Any exception swaps the result for onFailure. A null onFailure delivers nothing.
                deliver = onFailure;
            }
            final Runnable result = deliver;
            // This posts on mainHandler directly, not through post(). The decrement must run even
            // after exit, or the count would never reach zero.
            mainHandler.post(() -> {
                runningTasks--;
                if (ReadingSession.getInstance().isExited()) {
                    return;
                }
                if (result != null) {
                    result.run();
                }
                // Example: two tasks are running and startPageCounting is called, so it only marks
                // progress pending. The first task to end leaves 1. The second leaves 0, and the
                // whole-book count starts; it is a task itself, so onComplete waits for it too.
                if (runningTasks == 0) {
                    if (state.getProgress().isPending()) {
                        startPageCounting();
                    } else if (callback != null) {
                        callback.onComplete();
                    }
                }
            });
        });
    }

    public LiveData<Resource2<MarkResult>> getBookMarksData() {
        return bookMarksData;
    }

    public LiveData<Resource2<MarkResult>> getPageMarksData() {
        return pageMarksData;
    }

    public LiveData<Resource2<MarkResult>> getNotesData() {
        return notesData;
    }

    public LiveData<Resource2<MarkResult>> getNoteSyncData() {
        return noteSyncData;
    }

    public LiveData<Resource2<MarkResult>> getBookmarkSyncData() {
        return bookmarkSyncData;
    }

    public LiveData<Preference> getPreferenceData() {
        return preferenceData;
    }

    public LiveData<Resource2<Boolean>> getInitData() {
        return initData;
    }

    public LiveData<ReadingRecord> getReadingRecordData() {
        return readingRecordData;
    }

    public LiveData<Resource2<Object[]>> getOpenDocumentData() {
        return openDocumentData;
    }

    public LiveData<Resource2<Object[]>> getSettingsData() {
        return settingsData;
    }

    public LiveData<Resource2<FilePageInfo>> getPageCountData() {
        return pageCountData;
    }

    public LiveData<Resource2<EpubPage>> getPageData() {
        return pageData;
    }

    public LiveData<Resource2<BookDocument>> getDocumentData() {
        return documentData;
    }

    public LiveData<Resource2<Object[]>> getBookmarkPageData() {
        return bookmarkPageData;
    }

    public LiveData<Resource2<Object[]>> getCatalogBookmarkData() {
        return catalogBookmarkData;
    }

    private String bookId() {
        return state.getBook().getId();
    }

    /** Checks the book's file can be read, for the given user. */
    public void initDocument(String userId) {
        // Kept for the preference lookup and for saving the settings and the record.
        this.userId = userId;
        final String path = state.getBook().getPath();
        io.execute(() -> {
            // The file check runs on the io queue, and its answer is posted from there.
            if (new File(path).canRead()) {
                initData.postValue(Resource2.success(true));
            } else {
                initData.postValue(Resource2.error(getApplication().getString(R.string.lib_reader_file_not_exists), false));
            }
        });
    }

    public void loadReadingRecord(String userId, String bookId) {
        io.execute(() -> readingRecordData.postValue(ReaderDatabase.getInstance(getApplication()).getReadingRecord(userId, bookId)));
    }

    /** Keeps where reading starts, then reads the user's reader preference (defaults when none). */
    public void setReadingRecord(ReadingRecord readingRecord) {
        this.readingRecord = readingRecord;
        io.execute(() -> {
            Preference preference = ReaderDatabase.getInstance(getApplication()).getPreference(userId);
            // With no saved preference, only text level, theme, page mode and brightness take
            // ReaderSettings' defaults. The font fields stay as a new Preference has them.
            if (preference == null) {
                ReaderSettings defaults = new ReaderSettings();
                preference = new Preference();
                preference.userId = userId;
                preference.textLevel = defaults.getTextLevel();
                preference.theme = defaults.getTheme();
                preference.pageMode = defaults.getPageMode();
                preference.brightness = defaults.getBrightness();
            }
            preferenceData.postValue(preference);
        });
    }

    /** The settings in use: the preference's, for pages of the given size (the screen's when unknown). */
    public void initSettings(int width, int height, Preference preference) {
        ReaderSettings settings = new ReaderSettings();
        // A width or height of 0 or less falls back to the screen's size in pixels.
        settings.setWidth(width > 0 ? width : getApplication().getResources().getDisplayMetrics().widthPixels);
        settings.setHeight(height > 0 ? height : getApplication().getResources().getDisplayMetrics().heightPixels);
        // A stored text level outside the allowed range is clamped to the nearest bound.
        settings.setTextLevel(Math.max(ReaderSettings.MIN_TEXT_LEVEL, Math.min(ReaderSettings.MAX_TEXT_LEVEL, preference.textLevel)));
        settings.setTheme(preference.theme);
        settings.setTextColor(ReaderSettings.getTextColor(getApplication(), preference.theme));
        settings.setBackgroundColor(ReaderSettings.getBackgroundColor(getApplication(), preference.theme));
        settings.setPageMode(preference.pageMode);
        settings.setBrightness(preference.brightness);
        settings.setFontFamily(preference.fontFamily);
        settings.setFontPath(preference.fontPath);
        state.setSettings(settings);
    }

    /**
     * Opens the book in the engine: success carries the document and where to start (the reading
     * record's place, else the start of the book). The engine then lays out the whole book, telling
     * its listener (see EpubDocument).
     */
    public void openDocument() {
        openDocumentData.setValue(Resource2.loading(null));
        final String path = state.getBook().getPath();
        // The task works on a copy taken now, so settings changed while it waits do not reach this
        // open.
        final ReaderSettings settings = state.getSettings().copy();
        final ReadingRecord record = readingRecord;
        task(() -> {
            EpubDocument engine = EpubDocument.get();
            engine.openDocument(path);
            BookDocument document = new BookDocument();
            document.setMetadata(engine.getMetadata());
            for (int i = 0; i < engine.getFileCount(); i++) {
                document.getFiles().add(new FilePageInfo(i, engine.getContentId(i)));
            }
            document.setCatalogs(engine.getCatalogs());
            // The record is used only if its file index exists in this book. Example:
            // record.fileId 5 in a 3-file book starts at file 0, offset 0. The content id always
            // comes from the engine, not the record.
            Bookmark start = record != null && record.fileId >= 0 && record.fileId < engine.getFileCount()
                    ? new Bookmark(record.fileId, engine.getContentId(record.fileId), record.offset)
                    : new Bookmark(0, engine.getContentId(0), 0);
            // The document and start are delivered before layoutAll, so reading can begin at once.
            // The layout still runs inside this task, so the count stays up until it ends.
            post(() -> openDocumentData.setValue(Resource2.success(new Object[]{document, start})));
            engine.layoutAll(settings);
            return null;
        }, () -> openDocumentData.setValue(Resource2.error(getApplication().getString(R.string.lib_reader_open_failed), null)));
    }

    /**
     * Reads every file's pages from the engine for the settings in use and hands over the laid-out
     * document; while other layout work runs it waits (progress pending) and is started again.
     */
    public void startPageCounting() {
        // Starting now would interleave with other layout. The pending flag makes task() start
        // this again once the count is zero.
        if (runningTasks > 0) {
            state.getProgress().setPending(true);
            return;
        }
        state.getProgress().setPending(false);
        final ReaderSettings settings = state.getSettings().copy();
        // A document must already be in the state. The new one copies its metadata and contents
        // and replaces every file with a laid-out one.
        final BookDocument current = state.getDocument();
        task(() -> {
            EpubDocument engine = EpubDocument.get();
            BookDocument document = new BookDocument();
            document.setMetadata(current.getMetadata());
            document.setCatalogs(current.getCatalogs());
            for (int i = 0; i < engine.getFileCount(); i++) {
                // Every file is laid out in turn inside one task, so the result comes only once
                // the whole book is done.
                document.getFiles().add(FilePageInfo.laidOut(i, engine.getContentId(i), engine.layoutFile(i, settings)));
            }
            return () -> {
                // The flag is set before documentData fires, so observers see it already loaded.
                state.setPageCountLoaded(true);
                documentData.setValue(Resource2.success(document));
            };
        }, () -> documentData.setValue(Resource2.error(getApplication().getString(R.string.lib_reader_open_failed), null)));
    }

    /** Lays out one file; its laid-out pages replace it in the document. */
    public void loadFilePageCount(FilePageInfo file) {
        final int fileId = file.getFileId();
        // Set.add returns false when the file is already in the set, so a second request for it
        // ends here.
        if (!loadingFiles.add(fileId)) {
            return;
        }
        final ReaderSettings settings = state.getSettings().copy();
        task(() -> {
            FilePageInfo info = FilePageInfo.laidOut(fileId, file.getContentId(), EpubDocument.get().layoutFile(fileId, settings));
            return () -> {
                BookDocument document = state.getDocument();
                // The document may have been replaced or shortened before delivery, so the file is
                // swapped in only if its index still exists.
                if (document != null && fileId < document.getFiles().size()) {
                    document.getFiles().set(fileId, info);
                }
                pageCountData.setValue(Resource2.success(info));
            };
        }, () -> pageCountData.setValue(Resource2.error(getApplication().getString(R.string.lib_reader_page_load_failed), file)));
    }

    /** Reads a page's text from the engine. */
    public void loadPage(EpubPage page) {
        final PageKey key = new PageKey(page.getFile().getFileId(), page.getPageNumber());
        if (!loadingPages.add(key)) {
            return;
        }
        final ReaderSettings settings = state.getSettings().copy();
        task(() -> {
            EpubDocument engine = EpubDocument.get();
            List<int[]> ranges = engine.layoutFile(key.fileId, settings);
            // Page numbers start at 1, and each range is {start offset, end offset}. Example: page
            // 3 reads ranges.get(2).
            int[] range = ranges.get(key.pageNumber - 1);
            Bookmark start = new Bookmark(key.fileId, engine.getContentId(key.fileId), range[0]);
            start.pageNumber = key.pageNumber;
            EpubPage loaded = new EpubPage(page.getFile(), key.pageNumber, EpubPage.PageType.CONTENT, new PageInfo(start, range[1]));
            loaded.setContent(engine.getText(key.fileId, range[0], range[1]));
            return () -> pageData.setValue(Resource2.success(loaded));
        }, () -> pageData.setValue(Resource2.error(getApplication().getString(R.string.lib_reader_page_load_failed), page)));
    }

    /** Loads the pages next to those on screen that have no text yet. */
    public void preloadPages(RecyclerView documentPager, PageAdapter pageAdapter) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) documentPager.getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        // -1 means no item is visible, so nothing is loaded.
        if (first < 0) {
            return;
        }
        // One item beyond each edge is included, clamped to the list. Example: visible 4 to 6
        // loads 3 to 7. Visible 0 to 1 of 2 loads 0 to 1.
        for (int i = Math.max(0, first - 1); i <= Math.min(pageAdapter.getItemCount() - 1, last + 1); i++) {
            Resource2<EpubPage> item = pageAdapter.getItem(i);
            EpubPage page = item == null ? null : item.getData();
            if (page == null) {
                continue;
            }
            if (page.getType() == EpubPage.PageType.FILE) {
                loadFilePageCount(page.getFile());
            } else if (page.getContent() == null && !item.isError()) {
                loadPage(page);
            }
        }
    }

    /** Finds the page number of a place, laying out its file if need be. */
    public void loadBookmarkPage(Bookmark bookmark) {
        // A place that matches one already being looked up is dropped.
        for (Bookmark loading : loadingBookmarks) {
            if (loading.location(bookmark)) {
                return;
            }
        }
        loadingBookmarks.add(bookmark);
        final ReaderSettings settings = state.getSettings().copy();
        task(() -> {
            List<int[]> ranges = EpubDocument.get().layoutFile(bookmark.fileId, settings);
            // The place lands on the first page whose end is past its offset. If no page ends past
            // it, the last page is used. Example: ends 100, 250, 400 with offset 260 gives page 3,
            // and offset 500 also gives 3.
            int pageNumber = ranges.size();
            for (int i = 0; i < ranges.size(); i++) {
                if (bookmark.offset < ranges.get(i)[1]) {
                    pageNumber = i + 1;
                    break;
                }
            }
            final int found = pageNumber;
            return () -> bookmarkPageData.setValue(Resource2.success(new Object[]{bookmark, found}));
        }, () -> bookmarkPageData.setValue(Resource2.error(getApplication().getString(R.string.lib_reader_page_load_failed), new Object[]{bookmark})));
    }

    /** The place a contents entry points at, with its page number when its file is laid out. */
    public void loadCatalogBookmark(Catalog catalog) {
        final ReaderSettings settings = state.getSettings().copy();
        task(() -> {
            EpubDocument engine = EpubDocument.get();
            Bookmark bookmark = new Bookmark(catalog.fileId, engine.getContentId(catalog.fileId), catalog.offset);
            // Only a layout the engine already holds for these settings is used, and none is made
            // here. With none, the page number is left as a new Bookmark has it.
            List<int[]> ranges = engine.getCachedLayout(catalog.fileId, settings);
            for (int i = 0; ranges != null && i < ranges.size(); i++) {
                if (catalog.offset < ranges.get(i)[1]) {
                    bookmark.pageNumber = i + 1;
                    break;
                }
            }
            return () -> catalogBookmarkData.setValue(Resource2.success(new Object[]{catalog, bookmark}));
        }, () -> catalogBookmarkData.setValue(Resource2.error(getApplication().getString(R.string.lib_reader_page_load_failed), new Object[]{catalog})));
    }

    /**
     * Applies new settings in the engine: when the layout changes, the file being read is laid
     * out again and the current place gets its new page number. Success carries {old, new, the
     * file laid out again or null, the place or null}.
     */
    public void applySettingsChange(ReaderSettings oldSettings, ReaderSettings newSettings) {
        // A copy of the current place is used, else of the start place, else null. The task sets
        // the copy's page number without touching the state's bookmark.
        final Bookmark current = state.getCurrentBookmark() != null ? state.getCurrentBookmark().copy()
                : state.getStartBookmark() == null ? null : state.getStartBookmark().copy();
        task(() -> {
            FilePageInfo info = null;
            Bookmark bookmark = null;
            // The file is laid out again only when the change affects layout, a place is known and
            // the engine has a book open. Otherwise info and bookmark stay null.
            if (ReaderSettings.needsRepaginate(oldSettings, newSettings) && current != null && EpubDocument.get().isOpen()) {
                EpubDocument engine = EpubDocument.get();
                List<int[]> ranges = engine.layoutFile(current.fileId, newSettings);
                info = FilePageInfo.laidOut(current.fileId, engine.getContentId(current.fileId), ranges);
                bookmark = current;
                EpubPage page = info.findPage(current.offset);
                // If the offset lies on no page, 0 is reported as the page number.
                bookmark.pageNumber = page == null ? 0 : page.getPageNumber();
            }
            final Object[] result = {oldSettings, newSettings, info, bookmark};
            return () -> settingsData.setValue(Resource2.success(result));
        }, () -> settingsData.setValue(Resource2.error(getApplication().getString(R.string.lib_reader_page_load_failed), new Object[]{oldSettings, newSettings, null, null})));
    }

    /**
     * Callers remove a key once they have handled its result. Until then, a new request for that
     * page is ignored.
     */
    public void removeLoadingPage(PageKey key) {
        loadingPages.remove(key);
    }

    public void removeLoadingFile(int fileId) {
        loadingFiles.remove(fileId);
    }

    public void removeLoadingBookmark(Bookmark bookmark) {
        for (Iterator<Bookmark> it = loadingBookmarks.iterator(); it.hasNext(); ) {
            if (it.next().location(bookmark)) {
                it.remove();
            }
        }
    }

    public void setCurrentBookmark(Bookmark bookmark) {
        state.setCurrentBookmark(bookmark);
    }

    /** Makes the place the current one; with keepCurrent only when there is none yet. */
    public void locateBookmark(Bookmark bookmark, boolean keepCurrent) {
        // A null place never replaces the current one. With keepCurrent, a place is set only when
        // there is none yet.
        if (bookmark != null && (!keepCurrent || state.getCurrentBookmark() == null)) {
            state.setCurrentBookmark(bookmark);
        }
    }

    public void finishCatalogLoading() {
        state.catalogLoading = false;
    }

    /** Taps in the left third of a page turn back, in the right third forward. */
    public Rect getPrevPageArea() {
        ReaderSettings settings = state.getSettings();
        // With no settings both areas are empty Rects, so no tap turns a page. Example: width 1080
        // gives back 0 to 360 and forward 720 to 1080.
        return settings == null ? new Rect() : new Rect(0, 0, settings.getWidth() / 3, settings.getHeight());
    }

    public Rect getNextPageArea() {
        ReaderSettings settings = state.getSettings();
        return settings == null ? new Rect() : new Rect(settings.getWidth() * 2 / 3, 0, settings.getWidth(), settings.getHeight());
    }

    /** Saves the settings in use as the user's preference. */
    public void saveSettings() {
        ReaderSettings settings = state.getSettings();
        if (settings == null) {
            return;
        }
        Preference preference = new Preference();
        preference.userId = userId;
        preference.textLevel = settings.getTextLevel();
        preference.theme = settings.getTheme();
        preference.pageMode = settings.getPageMode();
        preference.brightness = settings.getBrightness();
        preference.fontFamily = settings.getFontFamily();
        preference.fontPath = settings.getFontPath();
        // The preference is built on the calling thread from the current settings, then written on
        // the io queue.
        io.execute(() -> ReaderDatabase.getInstance(getApplication()).savePreference(preference));
    }

    /** Saves where the user is as the book's reading record, and the time read so far. */
    public void saveReadingProgress() {
        Bookmark bookmark = state.getCurrentBookmark();
        // Without a current place or a book there is nothing to save.
        if (bookmark == null || state.getBook() == null) {
            return;
        }
        ReadingRecord record = new ReadingRecord();
        record.bookId = bookId();
        record.userId = userId;
        record.fileId = bookmark.fileId;
        record.contentId = bookmark.contentId;
        record.offset = bookmark.offset;
        record.updateTime = System.currentTimeMillis();
        io.execute(() -> {
            ReaderDatabase.getInstance(getApplication()).saveReadingRecord(record);
            // Reading time is recorded on the io queue after the record has been saved.
            BookRecordHelper.recordReadingTime();
        });
    }

    /**
     * Only one list of the MarkResult is filled: bookmarks when bookMarks is true, else page
     * marks. The other keeps MarkResult's default.
     */
    private void postMarks(MutableLiveData<Resource2<MarkResult>> target, boolean bookMarks) {
        final String bookId = bookId();
        final String puid = CReader.get().getUserPuid();
        io.execute(() -> {
            MarkResult result = new MarkResult();
            MarkDao dao = MarkDao.getInstance(getApplication());
            if (bookMarks) {
                result.bookMarks = dao.getBookMarks(bookId, puid);
            } else {
                result.pageMarks = dao.getPageMarks(bookId, puid);
            }
            target.postValue(Resource2.success(result));
        });
    }

    public void loadBookMarks() {
        postMarks(bookMarksData, true);
    }

    public void loadPageMarks() {
        postMarks(pageMarksData, false);
    }

    /** The local notes, ready for the notes on the platform to be brought down. */
    public void syncNotes() {
        postMarks(noteSyncData, false);
    }

    public void syncBookmarks() {
        postMarks(bookmarkSyncData, true);
    }

    /** The notes on the page being read. */
    public void loadCurrentPageNotes() {
        Bookmark bookmark = state.getCurrentBookmark();
        BookDocument document = state.getDocument();
        // The page is the one in the state's document that holds the current offset. It is null
        // when there is no place or document, or the file index is out of range.
        EpubPage page = bookmark == null || document == null || bookmark.fileId >= document.getFiles().size()
                ? null : document.getFiles().get(bookmark.fileId).findPage(bookmark.offset);
        final PageInfo info = page == null ? null : page.getPageInfo();
        final String bookId = bookId();
        final String puid = CReader.get().getUserPuid();
        io.execute(() -> {
            MarkResult result = new MarkResult();
            if (info != null) {
                for (PageMark mark : MarkDao.getInstance(getApplication()).getPageMarks(bookId, puid)) {
                    // A mark counts when it overlaps the page: it starts before the page's end and
                    // ends at or after its start. Example: page 200 to 500 takes a mark at 480 to
                    // 600, but not one at 100 to 199.
                    if (mark.getFileId() == info.bookmark.fileId && mark.getOffset() < info.endOffset
                            && mark.getEndOffset() >= info.bookmark.offset) {
                        result.pageMarks.add(mark);
                    }
                }
            }
            // A result is always posted. It is empty when the current page could not be found.
            notesData.postValue(Resource2.success(result));
        });
    }

    @Override
    protected void onCleared() {
        // shutdownNow interrupts running engine work and drops queued tasks. shutdown on io lets
        // already queued saves still run.
        executor.shutdownNow();
        io.shutdown();
    }
}
