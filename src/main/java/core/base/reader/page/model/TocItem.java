package core.base.reader.page.model;

/** An entry of a page-image book's contents: title, level and the page it starts on. */
public class TocItem {
    public String title;
    public int level;
    /**
     * Part and number use ReaderPage's numbering (6 is the body).
     */
    public int pageType;
    public int pageNo;

    public TocItem(String title, int level, int pageType, int pageNo) {
        this.title = title;
        this.level = level;
        this.pageType = pageType;
        this.pageNo = pageNo;
    }

    public String getTitle() {
        return title;
    }

    public int getLevel() {
        return level;
    }

    public int getPageType() {
        return pageType;
    }

    public int getPageNo() {
        return pageNo;
    }
}
