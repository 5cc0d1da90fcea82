/*
 * Checks whether a uid or puid belongs to the friends cached by ContactManager, scanning the list
 * in order; the cache is empty before any load.
 */
package com.elnoren.mobile.contacts;

import android.content.Context;

import com.elnoren.mobile.contacts.data.ContactManager;
import com.elnoren.study.contacts.ContactPersonInfo;

/**
 * Whether a user is among the signed-in user's friends, as last loaded.
 */
public class FriendHelper {
    public final Context context;

    public FriendHelper(Context context) {
        this.context = context;
    }

    /**
     * A null uid matches nothing and returns false; friends with a null uid never match, since
     * equals is called on the argument.
     */
    public boolean isFriendByUid(String uid) {
        for (ContactPersonInfo friend : ContactManager.getCachedFriends()) {
            if (uid != null && uid.equals(friend.getUid())) {
                return true;
            }
        }
        return false;
    }

    public boolean isFriendByPuid(String puid) {
        for (ContactPersonInfo friend : ContactManager.getCachedFriends()) {
            if (puid != null && puid.equals(friend.getPuid())) {
                return true;
            }
        }
        return false;
    }
}
