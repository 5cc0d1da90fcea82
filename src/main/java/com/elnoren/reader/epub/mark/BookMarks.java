package com.elnoren.reader.epub.mark;

/**
 * A bookmark of an e-pub book: the marked position (file, content id, text offset) and the first
 * words of the marked page. operation tells what is still to be synced.
 */
public class BookMarks {
    /** DEFAULT: made here, not uploaded yet; MODIFY: the server has it; DELETE: deleted here. */
    public enum OPERATION {
        DEFAULT, MODIFY, DELETE
    }

    public String uuid;
    public String bookId;
    public String userId;
    public int fileId;
    public String contentId;
    public int offset;
    public String content;
    public long createTime;
    public int operation;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }
}
