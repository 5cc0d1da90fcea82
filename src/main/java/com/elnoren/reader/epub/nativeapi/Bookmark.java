package com.elnoren.reader.epub.nativeapi;

/**
 * A place in an e-pub book: the file (its index in the reading order and its content id) and the
 * text offset in it. pageNumber is the page of the file holding it in the current layout, 0 while
 * not known.
 */
public class Bookmark {
    public int fileId;
    public String contentId;
    public int offset;
    public int pageNumber;

    public Bookmark() {
    }

    public Bookmark(int fileId, String contentId, int offset) {
        this.fileId = fileId;
        this.contentId = contentId;
        this.offset = offset;
    }

    /** Whether both name the same place (file and offset), whatever page numbers they carry. */
    public boolean location(Bookmark other) {
        return other != null && other.fileId == fileId && other.offset == offset;
    }

    public Bookmark copy() {
        Bookmark copy = new Bookmark(fileId, contentId, offset);
        copy.pageNumber = pageNumber;
        return copy;
    }
}
