/*
 * One attachment of a mail, carried as a Parcelable. Its index counts attachment parts in the
 * order the IMAP converter meets them, which lets the same part be found again later. filePath and
 * isDownload record where the file goes on the device and whether it is already there. The parcel
 * constructor reads the fields in the order writeToParcel writes them.
 */
package com.elnoren.mobile.mail.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An attachment of a mail: its place among the mail's parts (index), its name and length, the
 * content id an inline image is referred to by ("cid:..."), the file it is saved to on the device
 * and whether it is there.
 */
public class MailAttachment implements Parcelable {
    /**
     * Position among the mail's attachment parts only, not among all MIME parts, counted from 0 in
     * traversal order.
     */
    public int index;
    public String fileName;
    public long fileLength;
    /**
     * Set only for parts with a Content-ID, stored as "cid:" followed by the id without angle
     * brackets, the form an HTML body uses to refer to it.
     */
    public String cid;
    public String filePath;
    /**
     * The converter sets this by checking whether a file already exists at filePath.
     */
    public boolean isDownload;

    public MailAttachment() {
    }

    protected MailAttachment(Parcel in) {
        index = in.readInt();
        fileName = in.readString();
        fileLength = in.readLong();
        cid = in.readString();
        filePath = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false, matching writeToParcel.
        isDownload = in.readByte() != 0;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setIsDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeString(fileName);
        dest.writeLong(fileLength);
        dest.writeString(cid);
        dest.writeString(filePath);
        dest.writeByte((byte) (isDownload ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MailAttachment> CREATOR = new Creator<MailAttachment>() {
        @Override
        public MailAttachment createFromParcel(Parcel in) {
            return new MailAttachment(in);
        }

        @Override
        public MailAttachment[] newArray(int size) {
            return new MailAttachment[size];
        }
    };
}
