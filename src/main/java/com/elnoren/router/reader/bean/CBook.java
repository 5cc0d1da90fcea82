/*
 * Carries a book's ids, title, author, file path and format between screens as a Parcelable. The
 * Parcel constructor must read the fields in exactly the order writeToParcel writes them. The
 * format crosses as its enum name, and null stays null.
 */
package com.elnoren.router.reader.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A book handed to the readers: its file and what is known about it. */
public class CBook implements Parcelable {
    public String id;
    public String ssid;
    public String title;
    public String author;
    public String path;
    public BookFormat format;

    public CBook() {
    }

    /** The book's key for its reading records: its id, or for a file opened directly its path. */
    public String getId() {
        // Example: with id null and path "/books/a.epub", the result is the path. With both null,
        // the result is null.
        return id != null ? id : path;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSsid() {
        return ssid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setFormat(BookFormat format) {
        this.format = format;
    }

    protected CBook(Parcel in) {
        id = in.readString();
        ssid = in.readString();
        title = in.readString();
        author = in.readString();
        path = in.readString();
        // The name is turned back into a format through valueOf, which throws for a name that is
        // not a BookFormat constant. Both sides must therefore use the same enum.
        String name = in.readString();
        format = name == null ? null : BookFormat.valueOf(name);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(ssid);
        dest.writeString(title);
        dest.writeString(author);
        dest.writeString(path);
        // Writing name() rather than the suffix lets the reading side find the constant with an
        // exact valueOf lookup.
        dest.writeString(format == null ? null : format.name());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform uses this creator to rebuild books from a Parcel. newArray only allocates
     * slots, each of them null.
     */
    public static final Creator<CBook> CREATOR = new Creator<CBook>() {
        @Override
        public CBook createFromParcel(Parcel in) {
            return new CBook(in);
        }

        @Override
        public CBook[] newArray(int size) {
            return new CBook[size];
        }
    };
}
