package com.elnoren.reader.document;

/**
 * A page of a page-image book. pageType orders the book's parts: 1 cover, 2 title page, 3
 * copyright page, 4 foreword, 5 contents, 6 body, 7 appendix, 8 back cover; pageNo counts within
 * the part.
 */
public class PageInfo {
    /**
     * Sorting by pageType, then pageNo, gives the pages in reading order.
     */
    public int pageType;
    public int pageNo;

    public PageInfo(int pageType, int pageNo) {
        this.pageType = pageType;
        this.pageNo = pageNo;
    }
}
