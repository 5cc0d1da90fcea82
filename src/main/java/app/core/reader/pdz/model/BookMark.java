package app.core.reader.pdz.model;

/** A row of the page reader's bookmark list: the page and when it was marked. */
public class BookMark {
    public int pageType;
    public int pageNo;
    public long time;

    /**
     * The values are kept as given; nothing checks that the page exists.
     */
    public BookMark(int pageType, int pageNo, long time) {
        this.pageType = pageType;
        this.pageNo = pageNo;
        this.time = time;
    }

    public int getPageType() {
        return pageType;
    }

    public int getPageNo() {
        return pageNo;
    }

    public long getTime() {
        return time;
    }
}
