package com.elnoren.reader.epub.nativeapi;

/** Where a laid-out page lies: its start (bookmark, with its page number) and its end offset. */
public class PageInfo {
    public Bookmark bookmark;
    public int endOffset;

    public PageInfo(Bookmark bookmark, int endOffset) {
        this.bookmark = bookmark;
        this.endOffset = endOffset;
    }

    /**
     * Half-open range: the bookmark's offset is inside and endOffset is not, and an offset in
     * another file never matches.
     */
    public boolean contains(int fileId, int offset) {
        return bookmark.fileId == fileId && offset >= bookmark.offset && offset < endOffset;
    }
}
