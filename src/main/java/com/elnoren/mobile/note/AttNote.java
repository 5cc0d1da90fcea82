/*
 * Carries an attached note between components through a Parcel, with its text, image list and
 * share link besides the fields the class comment names. The Parcel constructor reads values in
 * exactly the order writeToParcel writes them, and CREATOR calls that constructor.
 */
package com.elnoren.mobile.note;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A note attached elsewhere: the note (cid), its title and writer, and its notebook.
 */
public class AttNote implements Parcelable {
    public String cid;
    public String title;
    public String creatorName;
    public String noteBookCid;
    public String noteBookName;
    public String contentTxt;
    public java.util.List<String> images;
    public String shareUrl;

    /**
     * Makes an empty note for code that fills its fields directly.
     */
    public AttNote() {
    }

    /**
     * The read order must match writeToParcel field for field. A new field has to go in at the
     * same position in both, or later values shift into the wrong fields.
     */
    protected AttNote(Parcel in) {
        cid = in.readString();
        title = in.readString();
        creatorName = in.readString();
        noteBookCid = in.readString();
        noteBookName = in.readString();
        contentTxt = in.readString();
        // A null list written by writeStringList comes back as null, not as an empty list.
        images = in.createStringArrayList();
        shareUrl = in.readString();
    }

    public String getCid() {
        return cid;
    }

    public String getTitle() {
        return title;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getNoteBookCid() {
        return noteBookCid;
    }

    public String getNoteBookName() {
        return noteBookName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cid);
        dest.writeString(title);
        dest.writeString(creatorName);
        dest.writeString(noteBookCid);
        dest.writeString(noteBookName);
        dest.writeString(contentTxt);
        dest.writeStringList(images);
        dest.writeString(shareUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AttNote> CREATOR = new Creator<AttNote>() {
        @Override
        public AttNote createFromParcel(Parcel in) {
            return new AttNote(in);
        }

        @Override
        public AttNote[] newArray(int size) {
            return new AttNote[size];
        }
    };

    public String getContentTxt() {
        return contentTxt;
    }

    public java.util.List<String> getImages() {
        return images;
    }

    public String getShareUrl() {
        return shareUrl;
    }
}
