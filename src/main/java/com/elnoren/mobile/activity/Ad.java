/*
 * Lets a splash promotion travel between screens in a Parcel. writeToParcel flattens its fields,
 * and CREATOR rebuilds it through the protected Parcel constructor, so these two must handle the
 * same fields in the same order. The getters only return the public fields, which Gson or callers
 * may also set directly.
 */
package com.elnoren.mobile.activity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One splash promotion: its images, when it expires (epoch millis) and where a tap leads. adType 0
 * opens link (with title) in the web viewer, 1 the topic topicId of group groupId, 2 the note
 * noteCid of user noteUid.
 */
public class Ad implements Parcelable {
    public int adType;
    public String link;
    public String title;
    public String groupId;
    public String topicId;
    public String noteUid;
    public String noteCid;
    public long expire;
    public List<String> imgs;

    public Ad() {
    }

    /**
     * Reads in the order writeToParcel writes: an int, six strings, the long, then the string
     * list. A field added on one side must go in the same place on the other side, or every later
     * field is read shifted.
     */
    protected Ad(Parcel in) {
        adType = in.readInt();
        link = in.readString();
        title = in.readString();
        groupId = in.readString();
        topicId = in.readString();
        noteUid = in.readString();
        noteCid = in.readString();
        expire = in.readLong();
        imgs = in.createStringArrayList();
    }

    public int getAdType() {
        return adType;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getNoteUid() {
        return noteUid;
    }

    public String getNoteCid() {
        return noteCid;
    }

    public long getExpire() {
        return expire;
    }

    public List<String> getImgs() {
        return imgs;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(adType);
        dest.writeString(link);
        dest.writeString(title);
        dest.writeString(groupId);
        dest.writeString(topicId);
        dest.writeString(noteUid);
        dest.writeString(noteCid);
        dest.writeLong(expire);
        // Written as a string list so that createStringArrayList can rebuild it; a null list comes
        // back as null.
        dest.writeStringList(imgs);
    }

    @Override
    public int describeContents() {
        // 0, because no file descriptors are written.
        return 0;
    }

    public static final Creator<Ad> CREATOR = new Creator<Ad>() {
        @Override
        public Ad createFromParcel(Parcel in) {
            return new Ad(in);
        }

        @Override
        public Ad[] newArray(int size) {
            return new Ad[size];
        }
    };
}
