package com.elnoren.reader.db;

/** Where a user last was in a book: the file and the text offset, and when. */
public class ReadingRecord {
    /**
     * With userId the key of its table: one record per book and user.
     */
    public String bookId;
    public String userId;
    public int fileId;
    public String contentId;
    public int offset;
    public long updateTime;
}
