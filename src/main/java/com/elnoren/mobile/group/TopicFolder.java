/*
 * Describes one topic folder of a group, together with the nested LastTopic that holds who last
 * posted, and moves both between Android components as Parcelables. writeToParcel writes id,
 * folder_uuid, name, count, unReadCount, lastUpdateTime and then lastTopic, and the protected
 * constructor reads them back in that order. LastTopic parcels its one string the same way.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A folder (tag) of a group's topics: its id, name, how many topics it holds and how many of them
 * are unread.
 */
public class TopicFolder implements Parcelable {
    public int id;
    public String folder_uuid;
    public String name;
    public int count;
    public int unReadCount;
    /** When a topic of the folder was last posted or replied to. */
    public long lastUpdateTime;
    /**
     * May be null: writeParcelable writes a null marker for it and readParcelable then returns
     * null, so a folder without a last topic survives the trip.
     */
    public LastTopic lastTopic;

    /** Who last posted or replied in the folder. */
    public static class LastTopic implements Parcelable {
        public String lastUpdateUid;

        public LastTopic() {
        }

        /**
         * Reads the single string that writeToParcel wrote, so a null uid comes back as null.
         */
        protected LastTopic(Parcel in) {
            lastUpdateUid = in.readString();
        }

        public String getLastUpdateUid() {
            return lastUpdateUid;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(lastUpdateUid);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<LastTopic> CREATOR = new Creator<LastTopic>() {
            @Override
            public LastTopic createFromParcel(Parcel in) {
                return new LastTopic(in);
            }

            @Override
            public LastTopic[] newArray(int size) {
                return new LastTopic[size];
            }
        };
    }

    /**
     * Leaves every field at its default: ids, counts and lastUpdateTime are 0, and the strings and
     * lastTopic are null.
     */
    public TopicFolder() {
    }

    protected TopicFolder(Parcel in) {
        id = in.readInt();
        folder_uuid = in.readString();
        name = in.readString();
        count = in.readInt();
        unReadCount = in.readInt();
        lastUpdateTime = in.readLong();
        // LastTopic's class loader lets Android find the class named in the Parcel and rebuild the
        // nested object through LastTopic.CREATOR.
        lastTopic = in.readParcelable(LastTopic.class.getClassLoader());
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFolder_uuid() {
        return folder_uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public LastTopic getLastTopic() {
        return lastTopic;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    /**
     * setCount and setUnReadCount change the two counts independently; nothing here keeps
     * unReadCount at or below count.
     */
    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(folder_uuid);
        dest.writeString(name);
        dest.writeInt(count);
        dest.writeInt(unReadCount);
        dest.writeLong(lastUpdateTime);
        dest.writeParcelable(lastTopic, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TopicFolder> CREATOR = new Creator<TopicFolder>() {
        @Override
        public TopicFolder createFromParcel(Parcel in) {
            return new TopicFolder(in);
        }

        @Override
        public TopicFolder[] newArray(int size) {
            return new TopicFolder[size];
        }
    };
}
