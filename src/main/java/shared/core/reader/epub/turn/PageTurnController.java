/*
 * Finds the item matching a page by file id and page number, then either jumps the page controller
 * to it or scrolls the RecyclerView to the matching adapter position; both searches stop at the
 * first match and do nothing when none matches.
 */
package shared.core.reader.epub.turn;

import android.support.v7.widget.RecyclerView;

import com.elnoren.reader.epub.EpubPage;

import shared.core.reader.epub.PageAdapter;
import shared.core.reader.epub.PageController;
import shared.core.reader.epub.Resource2;

/** Brings a given page into view: in the sliding list, or in the page controller. */
public class PageTurnController {
    public final RecyclerView documentPager;
    public final PageAdapter pageAdapter;
    public PageController pageController;

    public PageTurnController(RecyclerView documentPager, PageAdapter pageAdapter) {
        this.documentPager = documentPager;
        this.pageAdapter = pageAdapter;
    }

    public void setPageController(PageController pageController) {
        this.pageController = pageController;
    }

    public void turnToPage(EpubPage page) {
        // Without a page controller set through setPageController, turning is a no-op.
        if (pageController == null) {
            return;
        }
        for (int i = 0; i < pageController.getItemCount(); i++) {
            if (same(pageController.getItem(i), page)) {
                pageController.jumpTo(i);
                return;
            }
        }
    }

    public void scrollToPage(EpubPage page) {
        for (int i = 0; i < pageAdapter.getItemCount(); i++) {
            if (same(pageAdapter.getItem(i), page)) {
                documentPager.scrollToPosition(i);
                return;
            }
        }
    }

    /**
     * Null items or items without data never match; the given page and its file, and the item's
     * file, are dereferenced, so they must not be null.
     */
    private static boolean same(Resource2<EpubPage> item, EpubPage page) {
        return item != null && item.getData() != null && item.getData().getFile().getFileId() == page.getFile().getFileId()
                && item.getData().getPageNumber() == page.getPageNumber();
    }
}
