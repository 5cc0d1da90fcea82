package com.elnoren.reader.document;

/** An entry of a book's contents: its title and the body page it starts on. */
public class bookCatelog {
    public String title;
    /**
     * Counts within the body, which is part 6 of PageInfo's pageType.
     */
    public int pageNo;

    public bookCatelog(String title, int pageNo) {
        this.title = title;
        this.pageNo = pageNo;
    }
}
