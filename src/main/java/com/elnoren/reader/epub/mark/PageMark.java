/*
 * Carries one note between components as a Parcelable, with a plain getter and setter for each
 * field. The Parcel constructor reads the fields in exactly the order writeToParcel writes them.
 * CREATOR is what Parcel uses to rebuild one, so a new field must be added to both methods at the
 * same position.
 */
package com.elnoren.reader.epub.mark;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A note on a passage of an e-pub book: the passage (file, content id and text offsets) and the
 * cloud note (noteCid) written about it. operation tells what is still to be synced.
 */
public class PageMark implements Parcelable {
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
    /**
     * Text offset where the noted passage ends; offset is where it starts.
     */
    public int endOffset;
    public String content;
    public String noteCid;
    public long createTime;
    /**
     * Written to the parcel right after createTime, so these two must stay in that order on both
     * sides.
     */
    public long modifyTime;
    public int operation;

    /**
     * Leaves every field at its default (null or 0) until the setters fill it.
     */
    public PageMark() {
    }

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

    public int getEndOffset() {
        return endOffset;
    }

    public void setEndOffset(int endOffset) {
        this.endOffset = endOffset;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNoteCid() {
        return noteCid;
    }

    public void setNoteCid(String noteCid) {
        this.noteCid = noteCid;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    /**
     * The read order must match writeToParcel field by field: strings with readString, ints with
     * readInt, longs with readLong; one mismatch shifts every later field.
     */
    protected PageMark(Parcel in) {
        uuid = in.readString();
        bookId = in.readString();
        userId = in.readString();
        fileId = in.readInt();
        contentId = in.readString();
        offset = in.readInt();
        endOffset = in.readInt();
        content = in.readString();
        noteCid = in.readString();
        createTime = in.readLong();
        modifyTime = in.readLong();
        operation = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeString(bookId);
        dest.writeString(userId);
        dest.writeInt(fileId);
        dest.writeString(contentId);
        dest.writeInt(offset);
        dest.writeInt(endOffset);
        dest.writeString(content);
        dest.writeString(noteCid);
        dest.writeLong(createTime);
        dest.writeLong(modifyTime);
        dest.writeInt(operation);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Parcel looks up this field by the name CREATOR to rebuild PageMark objects and arrays of
     * them.
     */
    public static final Creator<PageMark> CREATOR = new Creator<PageMark>() {
        @Override
        public PageMark createFromParcel(Parcel in) {
            return new PageMark(in);
        }

        @Override
        public PageMark[] newArray(int size) {
            return new PageMark[size];
        }
    };
}
