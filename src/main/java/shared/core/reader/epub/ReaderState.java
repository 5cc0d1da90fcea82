package shared.core.reader.epub;

import com.elnoren.reader.epub.EpubPage;
import com.elnoren.reader.epub.nativeapi.Bookmark;
import com.elnoren.reader.epub.nativeapi.Catalog;
import com.elnoren.router.reader.bean.CBook;

import java.util.ArrayList;
import java.util.List;

/**
 * What the e-pub reader knows of the open book: the book and its document, the settings in use
 * and those waiting to be applied, where reading started and where it is, how far the layout of
 * the whole book has got, and the page numbers found for places so far.
 */
public class ReaderState {
    public CBook book;
    public BookDocument document;
    public ReaderSettings settings;
    /**
     * Settings waiting to be applied. hasPendingSettings tells whether there are any.
     */
    public ReaderSettings pendingSettings;
    public Bookmark startBookmark;
    public Bookmark currentBookmark;
    public boolean documentOpened;
    public boolean documentLoaded;
    public boolean pageCountLoaded;
    public boolean pendingPageCount;
    /**
     * True from the start, until something clears it.
     */
    public boolean catalogLoading = true;
    /**
     * Starts as the layout-start event, so pageEvent is not null before the first real event.
     */
    public PageEvent pageEvent = PageEvent.createDefault();
    public final Progress progress = new Progress();
    /**
     * Places whose page number is known. A new layout makes them wrong, so clearPages empties the
     * list.
     */
    public final List<Bookmark> pageBookmarks = new ArrayList<>();

    /** The layout of the whole book: percent done, and whether a layout waits for other work to end. */
    public static class Progress {
        public float percent;
        public boolean pending;

        public float getPercent() {
            return percent;
        }

        public void setPercent(float percent) {
            this.percent = percent;
        }

        public boolean isPending() {
            return pending;
        }

        public void setPending(boolean pending) {
            this.pending = pending;
        }
    }

    public CBook getBook() {
        return book;
    }

    public void setBook(CBook book) {
        this.book = book;
    }

    public BookDocument getDocument() {
        return document;
    }

    public void setDocument(BookDocument document) {
        this.document = document;
    }

    public ReaderSettings getSettings() {
        return settings;
    }

    public void setSettings(ReaderSettings settings) {
        this.settings = settings;
    }

    public ReaderSettings getPendingSettings() {
        return pendingSettings;
    }

    public void setPendingSettings(ReaderSettings pendingSettings) {
        this.pendingSettings = pendingSettings;
    }

    public boolean hasPendingSettings() {
        return pendingSettings != null;
    }

    public Bookmark getStartBookmark() {
        return startBookmark;
    }

    public void setStartBookmark(Bookmark startBookmark) {
        this.startBookmark = startBookmark;
    }

    public Bookmark getCurrentBookmark() {
        return currentBookmark;
    }

    public void setCurrentBookmark(Bookmark currentBookmark) {
        this.currentBookmark = currentBookmark;
    }

    public boolean isDocumentOpened() {
        return documentOpened;
    }

    public void setDocumentOpened(boolean documentOpened) {
        this.documentOpened = documentOpened;
    }

    public void setDocumentLoaded(boolean documentLoaded) {
        this.documentLoaded = documentLoaded;
    }

    public void setPageCountLoaded(boolean pageCountLoaded) {
        this.pageCountLoaded = pageCountLoaded;
    }

    /** Whether the whole book is laid out, so every page has its place in the page list. */
    public boolean isPaginated() {
        // Both the document and the page count must be loaded.
        return documentLoaded && pageCountLoaded;
    }

    public boolean hasPendingPageCount() {
        return pendingPageCount;
    }

    public void setPendingPageCount(boolean pendingPageCount) {
        this.pendingPageCount = pendingPageCount;
    }

    public void setPageEvent(PageEvent pageEvent) {
        this.pageEvent = pageEvent;
    }

    public Progress getProgress() {
        return progress;
    }

    /**
     * The place with its page number: one found before, or else read from its file's layout when
     * the file is laid out; null when not known yet.
     */
    public Bookmark findPageBookmark(Bookmark bookmark) {
        for (Bookmark found : pageBookmarks) {
            // Only entries with a page number above 0 count as answers.
            if (found.location(bookmark) && found.pageNumber > 0) {
                return found;
            }
        }
        // fileId indexes the document's files. An id outside them finds nothing here.
        if (document != null && bookmark.fileId >= 0 && bookmark.fileId < document.getFiles().size()) {
            EpubPage page = document.getFiles().get(bookmark.fileId).findPage(bookmark.offset);
            if (page != null) {
                // A copy, so the caller's bookmark is left as it was. The copy is kept for the
                // next lookup.
                Bookmark found = bookmark.copy();
                found.pageNumber = page.getPageNumber();
                pageBookmarks.add(found);
                return found;
            }
        }
        return null;
    }

    public void addPageBookmark(Bookmark bookmark) {
        // A page number of 0 or less means not known, and such a bookmark is not kept.
        if (bookmark.pageNumber > 0) {
            pageBookmarks.add(bookmark.copy());
        }
    }

    /** The place's page number in the whole book, or 0 while the files before it are not laid out. */
    public int getPageNumber(Bookmark bookmark) {
        // Page numbers within a file start at 1. A bookmark without one gives 0.
        if (document == null || bookmark.pageNumber <= 0) {
            return 0;
        }
        int number = bookmark.pageNumber;
        // Adds the page counts of the files before this one. For example, with 10 and 12 pages
        // before it, page 3 of the third file is page 25.
        for (int i = 0; i < bookmark.fileId && i < document.getFiles().size(); i++) {
            int count = document.getFiles().get(i).getPageCount();
            // A file before this one with no pages counted is not laid out yet, so the book-wide
            // number is unknown.
            if (count == 0) {
                return 0;
            }
            number += count;
        }
        return number;
    }

    /** The entry of the contents a page belongs to: the one starting nearest before it (or at it). */
    public Catalog findCatalog(EpubPage page) {
        if (document == null || page == null) {
            return null;
        }
        int fileId = page.getFile().getFileId();
        // A page without page info counts as the start of its file.
        int offset = page.getPageInfo() == null ? 0 : page.getPageInfo().bookmark.offset;
        Catalog found = null;
        for (Catalog catalog : document.getCatalogs()) {
            // Only entries at or before the page qualify. A page before every entry gets null.
            boolean before = catalog.fileId < fileId || (catalog.fileId == fileId && catalog.offset <= offset);
            // The latest qualifying entry wins, and on a tie a later entry in the list replaces an
            // earlier one. For a page at offset 800, entries at 0 and 500 of the same file give
            // the one at 500.
            if (before && (found == null || catalog.fileId > found.fileId
                    || (catalog.fileId == found.fileId && catalog.offset >= found.offset))) {
                found = catalog;
            }
        }
        return found;
    }

    /** Forgets the page numbers found, which a new layout makes wrong. */
    public void clearPages() {
        // Call this whenever a layout starts over.
        pageBookmarks.clear();
    }
}
