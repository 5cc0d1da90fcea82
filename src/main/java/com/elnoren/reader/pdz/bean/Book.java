package com.elnoren.reader.pdz.bean;

/** The page-image book being read: title, file, type and ids. */
public class Book {
    public String title;
    public String uniqueId;
    public String bookPath;
    public int bookType;
    public String ssId;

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
