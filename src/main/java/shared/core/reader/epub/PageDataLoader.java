package shared.core.reader.epub;

import com.elnoren.reader.epub.EpubPage;
import com.elnoren.reader.epub.EpubViewModel;
import com.elnoren.reader.epub.nativeapi.Bookmark;
import com.elnoren.reader.epub.nativeapi.Catalog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the e-pub reader's page list from the document: every page of each laid-out file, and
 * one FILE page for each file not laid out yet, with the position of the page to show (the
 * target: a bookmark being opened, else a contents entry, else where the reader is, else where
 * reading started). Pages already loaded keep their text.
 */
public class PageDataLoader {
    public final EpubViewModel viewModel;
    public Bookmark targetBookmark;
    public Catalog targetCatalog;

    public PageDataLoader(EpubViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public void setTarget(Bookmark bookmark, Catalog catalog) {
        targetBookmark = bookmark;
        targetCatalog = catalog;
    }

    /** {pages, position} for the page list as it is, or null before the document is open. */
    public Object[] buildPages(PageAdapter pageAdapter) {
        BookDocument document = viewModel.getState().getDocument();
        if (document == null) {
            return null;
        }
        // Loaded text is found again by file and page number, as in "2:7". Pages still without
        // text are not kept.
        Map<String, Resource2<EpubPage>> loaded = new HashMap<>();
        for (Resource2<EpubPage> item : pageAdapter.getPages()) {
            EpubPage page = item.getData();
            if (page != null && page.getContent() != null) {
                loaded.put(page.getFile().getFileId() + ":" + page.getPageNumber(), item);
            }
        }
        Bookmark target = target();
        List<Resource2<EpubPage>> pages = new ArrayList<>();
        // Stays 0 when there is no target or the target's file has no matching page.
        int position = 0;
        for (FilePageInfo file : document.getFiles()) {
            // Looked up once per file, and only in the target's file.
            EpubPage targetPage = target != null && target.fileId == file.getFileId() ? file.findPage(target.offset) : null;
            for (EpubPage page : file.getPages()) {
                // A FILE page of the target's file also takes the position, since that file has no
                // page for the offset yet.
                if (target != null && target.fileId == file.getFileId()
                        && (page == targetPage || page.getType() == EpubPage.PageType.FILE)) {
                    position = pages.size();
                }
                Resource2<EpubPage> old = loaded.get(file.getFileId() + ":" + page.getPageNumber());
                // Only CONTENT pages keep their old item. Every other page starts fresh.
                pages.add(page.getType() == EpubPage.PageType.CONTENT && old != null ? old : Resource2.success(page));
            }
        }
        return new Object[]{pages, position};
    }

    /** {pages, position} of the whole laid-out book, or null while it is not laid out. */
    public Object[] restorePages() {
        ReaderState state = viewModel.getState();
        if (!state.isPaginated() || state.getDocument() == null) {
            return null;
        }
        // An empty adapter, so no text is carried over into the new list.
        return buildPages(new PageAdapter());
    }

    private Bookmark target() {
        ReaderState state = viewModel.getState();
        if (targetBookmark != null) {
            return targetBookmark;
        }
        if (targetCatalog != null) {
            // An entry without its own bookmark gets one built from its file and offset.
            return targetCatalog.bookmark != null ? targetCatalog.bookmark
                    : new Bookmark(targetCatalog.fileId, null, targetCatalog.offset);
        }
        return state.getCurrentBookmark() != null ? state.getCurrentBookmark() : state.getStartBookmark();
    }
}
