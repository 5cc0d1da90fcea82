package com.elnoren.mobile;

import android.content.Context;
import android.net.Uri;

import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;

import lib.core.mobile.ApiUrlProvider;

/**
 * Addresses of the platform's APIs that the app's screens name through this class.
 */
public class ApiUrls {
    private static String uid() {
        Account account = AccountManager.getInstance().getAccount();
        return account == null || account.getUid() == null ? "" : account.getUid();
    }

    /** Creates a friend group of the signed-in user; the group comes back in data. */
    public static String getCreateFriendGroupUrl(Context context, String name) {
        return ApiUrlProvider.CONTACTS_API + "apis/friendGroup/add?uid=" + Uri.encode(uid()) + "&name=" + Uri.encode(name);
    }

    /** Renames a friend group of the signed-in user. */
    public static String getRenameFriendGroupUrl(Context context, String id, String name) {
        return ApiUrlProvider.getRenameGroupUrl(context, id, name);
    }

    /** Whether a user has files shared with others: data.isExists 1. */
    public static String getSharedFileExistsUrl(String uid, String puid) {
        return ApiUrlProvider.MOBILE_API + "apis/share/exists?uid=" + Uri.encode(uid) + "&puid=" + Uri.encode(puid);
    }

    /** A user's privacy settings of the given kinds: data.list of {code, status}. */
    public static String getPersonalPrivacyUrl(String uid, String puid, String type) {
        return ApiUrlProvider.MOBILE_API + "apis/privacy/list?uid=" + Uri.encode(uid) + "&puid=" + Uri.encode(puid)
                + "&type=" + Uri.encode(type);
    }

    /** Adds people to the department pid (POST users as JSON). */
    public static String getAddPersonUrl(String pid) {
        return ApiUrlProvider.CONTACTS_API + "apis/dept/addPersons?uid=" + Uri.encode(uid()) + "&pid=" + Uri.encode(pid);
    }
}
