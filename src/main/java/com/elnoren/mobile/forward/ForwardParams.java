/*
 * Bundles the kind, source item and attachments of a forward into one Parcelable, so the set can
 * travel together in an Intent or Bundle. Its fields are public and are set directly; only getters
 * are given.
 */
package com.elnoren.mobile.forward;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.attachment.Attachment;

import java.util.ArrayList;

/**
 * What is forwarded: its kind (sourceType), its source and the attachments it carries.
 */
public class ForwardParams implements Parcelable {
    public int sourceType;
    public SourceData sourceData;
    public ArrayList<Attachment> attachmentList;
    /** 2: a picture (sourceData's pictureInfoList); else the first attachment. */
    public int forwardMode;

    public ForwardParams() {
    }

    /**
     * Reads in the order writeToParcel writes: sourceType, sourceData, attachmentList,
     * forwardMode. A field added on one side must be added at the same place on the other, or
     * every later value is read wrongly.
     */
    protected ForwardParams(Parcel in) {
        sourceType = in.readInt();
        sourceData = in.readParcelable(SourceData.class.getClassLoader());
        // A list written as null comes back null here, not empty.
        attachmentList = in.createTypedArrayList(Attachment.CREATOR);
        forwardMode = in.readInt();
    }

    public int getSourceType() {
        return sourceType;
    }

    public SourceData getSourceData() {
        return sourceData;
    }

    public int getForwardMode() {
        return forwardMode;
    }

    public ArrayList<Attachment> getAttachmentList() {
        return attachmentList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sourceType);
        // sourceData may be null; Parcel writes a null marker for it and readParcelable returns
        // null.
        dest.writeParcelable(sourceData, flags);
        dest.writeTypedList(attachmentList);
        dest.writeInt(forwardMode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ForwardParams> CREATOR = new Creator<ForwardParams>() {
        @Override
        public ForwardParams createFromParcel(Parcel in) {
            return new ForwardParams(in);
        }

        @Override
        public ForwardParams[] newArray(int size) {
            return new ForwardParams[size];
        }
    };
}
