/*
 * Carries a group's identity and display details; only the id and the forum id pass through
 * Android's Parcel.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A group as a link or a scanned code names it: its id and forum id.
 */
public class AttGroupInfo implements Parcelable {
    public String groupId;
    public String bbsId;
    /**
     * groupName, name, groupLogo and shareUrl have getters but are not parceled, so after a trip
     * through a Parcel they are null.
     */
    public String groupName;
    public String name;
    public java.util.List<String> groupLogo;
    public String shareUrl;

    public AttGroupInfo() {
    }

    /**
     * Reads groupId and then bbsId, the order writeToParcel writes them. A field added to the
     * parcel must be added to both methods at the same place.
     */
    protected AttGroupInfo(Parcel in) {
        groupId = in.readString();
        bbsId = in.readString();
    }

    public String getGroupId() {
        return groupId;
    }

    public String getBbsId() {
        return bbsId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeString(bbsId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AttGroupInfo> CREATOR = new Creator<AttGroupInfo>() {
        @Override
        public AttGroupInfo createFromParcel(Parcel in) {
            return new AttGroupInfo(in);
        }

        @Override
        public AttGroupInfo[] newArray(int size) {
            return new AttGroupInfo[size];
        }
    };

    public String getGroupName() {
        return groupName;
    }

    public String getName() {
        return name;
    }

    public java.util.List<String> getGroupLogo() {
        return groupLogo;
    }

    public String getShareUrl() {
        return shareUrl;
    }
}
