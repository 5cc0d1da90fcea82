package core.base.reader.page.model;

/** A bookmarked page of a page-image book (or its last read page): the book, the day, the page. */
public class BookmarkItem {
    public String bookKey;
    public String date;
    public int pageType;
    public int pageNo;

    public int getPageType() {
        return pageType;
    }

    public int getPageNo() {
        return pageNo;
    }

    /**
     * The book is compared too, and two null keys count as the same; the date is not compared.
     */
    public boolean isSamePage(BookmarkItem other) {
        return other != null && pageType == other.pageType && pageNo == other.pageNo
                && (bookKey == null ? other.bookKey == null : bookKey.equals(other.bookKey));
    }
}
