/*
 * Bundles the user's manager and posting flags with three nested rights objects and moves them all
 * through a Parcel as one. writeToParcel writes the two ints and then groupAuth, operationAuth and
 * replyAuth with writeParcelable. The protected constructor reads them back in that order, and
 * each nested object is rebuilt by its own CREATOR.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the user may do in a group: whether the user manages it and may post in it, and its
 * group rights.
 */
public class UserAuth implements Parcelable {
    public int isManager;
    public int canPost;
    public GroupAuth groupAuth;
    public OperationAuth operationAuth;
    public ReplyAuth replyAuth;

    public UserAuth() {
    }

    protected UserAuth(Parcel in) {
        isManager = in.readInt();
        canPost = in.readInt();
        // Each nested object is read with its own class's loader so Android can find its CREATOR.
        // Any of the three may be null: writeParcelable then wrote a null marker, and null comes
        // back here.
        groupAuth = in.readParcelable(GroupAuth.class.getClassLoader());
        operationAuth = in.readParcelable(OperationAuth.class.getClassLoader());
        replyAuth = in.readParcelable(ReplyAuth.class.getClassLoader());
    }

    public GroupAuth getGroupAuth() {
        return groupAuth;
    }

    public void setGroupAuth(GroupAuth groupAuth) {
        this.groupAuth = groupAuth;
    }

    public OperationAuth getOperationAuth() {
        return operationAuth;
    }

    public void setOperationAuth(OperationAuth operationAuth) {
        this.operationAuth = operationAuth;
    }

    public ReplyAuth getReplyAuth() {
        return replyAuth;
    }

    public void setReplyAuth(ReplyAuth replyAuth) {
        this.replyAuth = replyAuth;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isManager);
        dest.writeInt(canPost);
        dest.writeParcelable(groupAuth, flags);
        dest.writeParcelable(operationAuth, flags);
        dest.writeParcelable(replyAuth, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserAuth> CREATOR = new Creator<UserAuth>() {
        @Override
        public UserAuth createFromParcel(Parcel in) {
            return new UserAuth(in);
        }

        @Override
        public UserAuth[] newArray(int size) {
            return new UserAuth[size];
        }
    };
}
