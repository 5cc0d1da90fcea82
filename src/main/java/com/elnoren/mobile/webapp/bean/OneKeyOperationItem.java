package com.elnoren.mobile.webapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.group.bean.OneKeyOptCreateGroupItem;

import java.util.List;

/**
 * A one-key operation a web page asks for: make a group or a group chat of an activity's members
 * (given, or loaded from memberUrl). opt 0 shows the choices, 1 asks to make a group and 2 to make
 * a group chat.
 */
public class OneKeyOperationItem implements Parcelable {
    public int opt;
    public String memberUrl;
    public String groupChatId;
    public String creatorPuid;
    public String activeName;
    public String bbsId;
    public List<OneKeyOptCreateGroupItem> memeberPaids;

    public OneKeyOperationItem() {
    }

    protected OneKeyOperationItem(Parcel in) {
        opt = in.readInt();
        memberUrl = in.readString();
        groupChatId = in.readString();
        creatorPuid = in.readString();
        activeName = in.readString();
        bbsId = in.readString();
        memeberPaids = in.createTypedArrayList(OneKeyOptCreateGroupItem.CREATOR);
    }

    public int getOpt() {
        return opt;
    }

    public String getMemberUrl() {
        return memberUrl;
    }

    public String getGroupChatId() {
        return groupChatId;
    }

    public void setGroupChatId(String groupChatId) {
        this.groupChatId = groupChatId;
    }

    public String getCreatorPuid() {
        return creatorPuid;
    }

    public String getActiveName() {
        return activeName;
    }

    public String getBbsId() {
        return bbsId;
    }

    public List<OneKeyOptCreateGroupItem> getMemeberPaids() {
        return memeberPaids;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(opt);
        dest.writeString(memberUrl);
        dest.writeString(groupChatId);
        dest.writeString(creatorPuid);
        dest.writeString(activeName);
        dest.writeString(bbsId);
        dest.writeTypedList(memeberPaids);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OneKeyOperationItem> CREATOR = new Creator<OneKeyOperationItem>() {
        @Override
        public OneKeyOperationItem createFromParcel(Parcel in) {
            return new OneKeyOperationItem(in);
        }

        @Override
        public OneKeyOperationItem[] newArray(int size) {
            return new OneKeyOperationItem[size];
        }
    };
}
