/*
 * Fetches a friend group's member list off the main thread through ThreadPools and DepDataLoader,
 * then hands the people to a callback in onPostExecute. A missing account or uid becomes an empty
 * uid in the request URL. Any missing part of the answer is turned into an empty list rather than
 * null.
 */
package com.elnoren.mobile.contacts;

import android.content.Context;

import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.gartetor.loader.DepDataLoader;
import com.gartetor.to.TDataList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.base.ThreadPools;
import core.common.task.AsyncCallback;
import lib.core.mobile.ApiUrlProvider;

/**
 * Loads lists of people of the contacts in the background.
 */
public class ContactsLoader {
    public interface OnAttentionListLoadedCallback {
        void onResult(List<ContactPersonInfo> persons);
    }

    public final Context context;

    public ContactsLoader(Context context) {
        this.context = context;
    }

    /** The members of the signed-in user's friend group (an empty list when they cannot be had). */
    public void loadFriendGroupMembers(String groupId, final OnAttentionListLoadedCallback callback) {
        Account account = AccountManager.getInstance().getAccount();
        // The URL is built on the calling thread, reading the account once; the background task
        // only loads it.
        final String url = ApiUrlProvider.getFriendGroupMemberListUrl(
                account == null || account.getUid() == null ? "" : account.getUid(), groupId);
        ThreadPools.execute(new Callable<Object>() {
            @Override
            public Object call() {
                return DepDataLoader.loadList(url, null, ContactPersonInfo.class);
            }
        }, new AsyncCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onPostExecute(Object result) {
                TDataList<ContactPersonInfo> list = (TDataList<ContactPersonInfo>) result;
                // A null at any level of the answer (no result, no data, no list) yields an empty
                // list, so callers can iterate without checks.
                if (list == null || list.getData() == null || list.getData().getList() == null) {
                    callback.onResult(new ArrayList<ContactPersonInfo>());
                    return;
                }
                callback.onResult(list.getData().getList());
            }
        });
    }
}
