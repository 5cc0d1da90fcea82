/*
 * Keeps the reader's page list and the index of the page on screen, and draws that page through
 * the binder into the page view. PageControllerBuilder fills the fields and passes marks and state
 * to the binder, and build() pulls the position into range. A turn through setCurrentPosition
 * tells the listener it starts, moves the index, asks the page event listener for the neighbouring
 * pages that lack text, redraws, then reports the end and the new page. When text arrives,
 * updateItem swaps the page in and redraws it if it is on screen.
 */
package shared.core.reader.epub;

import android.content.Context;
import android.view.View;

import com.elnoren.reader.epub.EpubPage;
import com.elnoren.reader.epub.EpubViewModel;
import com.elnoren.reader.epub.mark.BookMarks;
import com.elnoren.reader.epub.mark.PageMark;
import com.elnoren.reader.epub.widget.BookPageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the e-pub reader's pages one at a time in the page view (the cover and page curl modes):
 * holds the pages and the current position, turns pages and has missing text loaded.
 */
public class PageController {
    public Context context;
    /**
     * The controller owns this list: the builder and setPages both copy the list they are given,
     * so later changes to the caller's list do not reach it.
     */
    public List<Resource2<EpubPage>> pages = new ArrayList<>();
    /**
     * After build() or setPages this index lies between 0 and the last page, and is 0 when there
     * are no pages.
     */
    public int position;
    /**
     * Set by the builder's setPosition and by setPages; turning pages leaves it unchanged. The
     * builder stores the value as given, even where build() then moves position into range.
     */
    public int startPosition;
    public PageEventListener pageEventListener;
    public BookPageView pageView;
    public EpubViewModel viewModel;
    public PageControllerListener listener;
    public View loadingView;
    /** Draws the pages, with the same style and marks as the sliding list. */
    public final PageAdapter binder = new PageAdapter();

    public interface PageControllerListener {
        void onPageTurnStart();

        void onPageTurnEnd();

        void onPageSelected(int position);
    }

    /**
     * setViewModel reads viewModel.getState() at once, so the view model must not be null. Call
     * setPages before build(), because build() fits position to the page count.
     */
    public static class PageControllerBuilder {
        private final PageController controller = new PageController();

        public PageControllerBuilder setContext(Context context) {
            controller.context = context;
            return this;
        }

        public PageControllerBuilder setPosition(int position) {
            controller.position = position;
            controller.startPosition = position;
            return this;
        }

        public PageControllerBuilder setPageEventListener(PageEventListener listener) {
            controller.pageEventListener = listener;
            // The listener is kept in two places: the controller uses it to have pages loaded, and
            // the binder passes it on when it draws.
            controller.binder.setPageEventListener(listener);
            return this;
        }

        public PageControllerBuilder setPageView(BookPageView pageView) {
            controller.pageView = pageView;
            return this;
        }

        public PageControllerBuilder setViewModel(EpubViewModel viewModel) {
            controller.viewModel = viewModel;
            controller.binder.setState(viewModel.getState());
            return this;
        }

        public PageControllerBuilder setPages(List<Resource2<EpubPage>> pages) {
            controller.pages = new ArrayList<>(pages);
            return this;
        }

        public PageControllerBuilder setPageMarks(List<PageMark> pageMarks) {
            controller.binder.setPageMarks(pageMarks);
            return this;
        }

        public PageControllerBuilder setNotes(List notes) {
            controller.binder.setNotes(notes);
            return this;
        }

        public PageControllerBuilder setBookMarks(List<BookMarks> bookMarks) {
            controller.binder.setBookMarks(bookMarks);
            return this;
        }

        public PageController build() {
            // For example, with 10 pages, a position of 15 becomes 9 and a position of -3 becomes
            // 0. With no pages, max(0, min(p, -1)) gives 0.
            controller.position = Math.max(0, Math.min(controller.position, controller.pages.size() - 1));
            return controller;
        }
    }

    public void setListener(PageControllerListener listener) {
        this.listener = listener;
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    public int getItemCount() {
        return pages.size();
    }

    public Resource2<EpubPage> getItem(int index) {
        return index >= 0 && index < pages.size() ? pages.get(index) : null;
    }

    public Resource2<EpubPage> getCurrentItem() {
        return getItem(position);
    }

    public int getCurrentPosition() {
        return position;
    }

    public int getStartPosition() {
        return startPosition;
    }

    /** Turns to the page at index (kept within the pages); nothing happens at either end. */
    public void setCurrentPosition(int index) {
        // With no pages the index becomes 0 here, so the isEmpty check below is still needed to
        // stop a turn when position is not 0.
        index = Math.max(0, Math.min(index, pages.size() - 1));
        // Turning to the page already shown makes no listener calls and does not redraw.
        if (index == position || pages.isEmpty()) {
            return;
        }
        // The start callback comes before the index changes. The end and selected callbacks come
        // only after updatePages has drawn the new page.
        if (listener != null) {
            listener.onPageTurnStart();
        }
        position = index;
        updatePages();
        if (listener != null) {
            listener.onPageTurnEnd();
            listener.onPageSelected(position);
        }
    }

    public void jumpTo(int index) {
        setCurrentPosition(index);
    }

    /**
     * Nothing is redrawn and no listener is told; call updatePages or refresh afterwards to show
     * the new list.
     */
    public void setPages(List<Resource2<EpubPage>> pages, int position) {
        this.pages = new ArrayList<>(pages);
        this.position = Math.max(0, Math.min(position, this.pages.size() - 1));
        this.startPosition = this.position;
    }

    /** Replaces the page at index (its text came); the page on screen is drawn again. */
    public void updateItem(int startPosition, int index, Resource2<EpubPage> item) {
        // An index outside the list is ignored. A page that is not on screen is only stored; it is
        // drawn when it is turned to.
        if (index >= 0 && index < pages.size()) {
            pages.set(index, item);
            if (index == position) {
                refresh();
            }
        }
    }

    /** Has the current page and its neighbours loaded, and draws the current one. */
    public void updatePages() {
        // Walks position-1 to position+1, and getItem gives null outside the list, so the first
        // and last pages need no special case. Only the two neighbours are asked for, because the
        // current page is skipped. Failed pages are not asked for again. At position 0, index -1
        // is null, 0 is skipped, and 1 is loaded if it is still a FILE page or has no text.
        for (int i = position - 1; i <= position + 1; i++) {
            Resource2<EpubPage> item = getItem(i);
            if (item != null && i != position && !item.isError() && pageEventListener != null
                    && (item.getData().getType() == EpubPage.PageType.FILE || item.getData().getContent() == null)) {
                pageEventListener.loadPage(item.getData());
            }
        }
        refresh();
    }

    public void refresh() {
        Resource2<EpubPage> item = getCurrentItem();
        if (loadingView != null) {
            // The loading view shows only when the current page has no text and has not failed. It
            // is hidden when the page has failed or there is no page. Each page's data must not be
            // null here.
            loadingView.setVisibility(item != null && item.getData().getContent() == null && !item.isError() ? View.VISIBLE : View.GONE);
        }
        if (pageView != null && item != null) {
            pageView.showPage(binder, item, position, pages.size());
        }
    }

    /** Draws again in the style of new settings. */
    public void relayout() {
        // The binder's drawn pages are dropped first, so refresh draws in the new style.
        binder.invalidatePages();
        refresh();
    }

    /**
     * These mark setters change only the binder. Call refresh or refreshMarks to show the change
     * on the page now on screen.
     */
    public void setBookMarks(List<BookMarks> bookMarks) {
        binder.setBookMarks(bookMarks);
    }

    public void setPageMarks(List<PageMark> pageMarks) {
        binder.setPageMarks(pageMarks);
    }

    public void setNotes(List notes) {
        binder.setNotes(notes);
    }

    public void setMarkHidden(boolean markHidden) {
        binder.setMarkHidden(markHidden);
        refresh();
    }

    public void refreshMarks() {
        refresh();
    }

    /** A shown ribbon must go as the page turns. */
    public boolean shouldRefreshOnTurnStart() {
        return !binder.markHidden;
    }

    /** The new page may carry a ribbon. */
    public boolean shouldRefreshOnTurnEnd() {
        return !binder.getBookMarks().isEmpty();
    }
}
