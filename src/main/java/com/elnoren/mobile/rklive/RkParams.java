/*
 * Passes a chapter's course id, chapter id and share string between screens. The public fields can
 * be set directly before parcelling. The Parcel constructor reads them back in the order
 * writeToParcel writes them, and CREATOR lets the framework rebuild the object.
 */
package com.elnoren.mobile.rklive;

import android.os.Parcel;
import android.os.Parcelable;

/** A chapter's live room: its course and chapter, and the link shared for it. */
public class RkParams implements Parcelable {
    public String courseId;
    public String chapterId;
    public String shareParams;

    public RkParams() {
    }

    protected RkParams(Parcel in) {
        courseId = in.readString();
        chapterId = in.readString();
        shareParams = in.readString();
    }

    public String getCourseId() {
        return courseId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getShareParams() {
        return shareParams;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor: courseId, chapterId, shareParams.
        dest.writeString(courseId);
        dest.writeString(chapterId);
        dest.writeString(shareParams);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RkParams> CREATOR = new Creator<RkParams>() {
        @Override
        public RkParams createFromParcel(Parcel in) {
            return new RkParams(in);
        }

        @Override
        public RkParams[] newArray(int size) {
            return new RkParams[size];
        }
    };
}
