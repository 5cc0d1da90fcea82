package com.elnoren.pathserver;

import java.io.Serializable;

/**
 * What the path server answers for a book's protocol: the book's catalogue data, its media type
 * and where its file downloads from.
 */
public class PathResponse implements Serializable {
    /**
     * Serializable, so a whole answer can be passed in an Intent extra or a Bundle; the fields
     * stay public alongside the getters.
     */
    public String bookName;
    public String author;
    public String ssid;
    public String publisher;
    public String publishDate;
    public int pages;
    public String mediaType;
    public String pdzUrl;

    public String getBookName() {
        return bookName;
    }

    public String getAuthor() {
        return author;
    }

    /**
     * Spelled getSSId, not getSsid; it returns ssid.
     */
    public String getSSId() {
        return ssid;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public int getPages() {
        return pages;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getPdzUrl() {
        return pdzUrl;
    }
}
