/*
 * Holds eight int counts for one user, parsed from the platform's answer by UserFlowerLoader and
 * passed between screens as a Parcel. The Parcel constructor and writeToParcel move the eight ints
 * in declaration order and must change together, since a missed or moved field shifts every later
 * count without any error.
 */
package com.elnoren.mobile.resource.flower;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How much a user has: own subjects, subscriptions, notes, groups (circles), friends, topics,
 * feed views (pv) and reading time in minutes.
 */
public class UserFlowerData implements Parcelable {
    public int mySpecialCount;
    public int subCount;
    public int noteCount;
    public int circleCount;
    public int friendsCount;
    public int topicCount;
    public int pv;
    public int readDuration;

    /**
     * Leaves every count 0 until something sets the fields.
     */
    public UserFlowerData() {
    }

    public int getMySpecialCount() {
        return mySpecialCount;
    }

    public int getSubCount() {
        return subCount;
    }

    public int getNoteCount() {
        return noteCount;
    }

    public int getCircleCount() {
        return circleCount;
    }

    public int getFriendsCount() {
        return friendsCount;
    }

    public int getTopicCount() {
        return topicCount;
    }

    public int getPv() {
        return pv;
    }

    public int getReadDuration() {
        return readDuration;
    }

    /**
     * Same order as writeToParcel: mySpecialCount first, readDuration last.
     */
    protected UserFlowerData(Parcel in) {
        mySpecialCount = in.readInt();
        subCount = in.readInt();
        noteCount = in.readInt();
        circleCount = in.readInt();
        friendsCount = in.readInt();
        topicCount = in.readInt();
        pv = in.readInt();
        readDuration = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mySpecialCount);
        dest.writeInt(subCount);
        dest.writeInt(noteCount);
        dest.writeInt(circleCount);
        dest.writeInt(friendsCount);
        dest.writeInt(topicCount);
        dest.writeInt(pv);
        dest.writeInt(readDuration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserFlowerData> CREATOR = new Creator<UserFlowerData>() {
        @Override
        public UserFlowerData createFromParcel(Parcel in) {
            return new UserFlowerData(in);
        }

        @Override
        public UserFlowerData[] newArray(int size) {
            return new UserFlowerData[size];
        }
    };
}
