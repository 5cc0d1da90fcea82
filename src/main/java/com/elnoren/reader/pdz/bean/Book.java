package com.elnoren.reader.pdz.bean;

/**
 * A book: the page-image book being read (title, file, type and ids), and as the bookshelf and the
 * download center keep it, with its catalogue data, cover, download url, class and source
 * (12: a subject package's download; 13: listed but not downloaded).
 */
public class Book {
    /**
     * Only some fields have accessors; the rest are read and written directly.
     */
    public String title;
    public String uniqueId;
    public String bookPath;
    public int bookType;
    public String ssId;
    public String author;
    public String publisher;
    public String publishdate;
    public int pageNum;
    public String cover;
    public String bookProtocol;
    public String pdzUrl;
    public String classify;
    public int book_source;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getBookPath() {
        return bookPath;
    }

    public void setBookPath(String bookPath) {
        this.bookPath = bookPath;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public String getSsId() {
        return ssId;
    }

    public void setSsId(String ssId) {
        this.ssId = ssId;
    }
}
