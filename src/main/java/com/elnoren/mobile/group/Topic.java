package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A topic of a group, known by its id: its title, its author and how many replied and praised.
 */
public class Topic implements Parcelable {
    public long id;
    public String title;
    public String content;
    public String createrName;
    public int reply_count;
    public int praise_count;
    public String uuid;
    public String create_puid;

    public Topic() {
    }

    protected Topic(Parcel in) {
        id = in.readLong();
        title = in.readString();
        content = in.readString();
        createrName = in.readString();
        reply_count = in.readInt();
        praise_count = in.readInt();
        uuid = in.readString();
        create_puid = in.readString();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreaterName() {
        return createrName;
    }

    public int getReply_count() {
        return reply_count;
    }

    public String getUuid() {
        return uuid;
    }

    public String getCreate_puid() {
        return create_puid;
    }

    public int getPraise_count() {
        return praise_count;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(createrName);
        dest.writeInt(reply_count);
        dest.writeInt(praise_count);
        dest.writeString(uuid);
        dest.writeString(create_puid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Topic> CREATOR = new Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel in) {
            return new Topic(in);
        }

        @Override
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };
}
