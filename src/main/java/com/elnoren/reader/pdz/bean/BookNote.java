package com.elnoren.reader.pdz.bean;

/**
 * A note drawn on a page of a page-image book: the page, the kind of mark (a NoteType ordinal),
 * its colour and line width, and its points ("x,y;x,y;..." in page image coordinates).
 */
public class BookNote {
    public long id;
    public String bookKey;
    public int pageType;
    public int pageNo;
    /**
     * This is stored as an int, so reordering NoteType changes the meaning of saved notes.
     */
    public int noteType;
    public int color;
    public float lineWidth;
    public String points;
    public long createTime;

    public int getPageType() {
        return pageType;
    }

    public int getPageNo() {
        return pageNo;
    }
}
