/*
 * Loads the signed-in user's friend list from the server and copies it into the shared
 * ContactManager.friends list. When picked friends are confirmed and the arguments carry a friend
 * group id, it posts the uid, the group id and the picked users as JSON on a thread pool. The
 * loading view shows while the request runs. The picks reach the base onConfirm only after the
 * server answers result 1; any other answer shows the server's error message instead. Without a
 * group id the picks go straight to the base onConfirm.
 */
package com.elnoren.mobile.contacts.ui;

import android.os.Bundle;

import com.elnoren.mobile.contacts.data.ContactManager;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.page.PersonListPage;
import com.gartetor.loader.DepDataLoader;
import com.gartetor.to.TData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import app.base.ThreadPools;
import core.common.task.AsyncCallback;
import lib.common.util.ToastUtils2;
import lib.core.mobile.ApiUrlProvider;

/**
 * The signed-in user's friends (also kept as the known friends), narrowed down by the keyword
 * ("kw" to start with). Picking friends for a friend group (argument "friendGroupId") saves them
 * as its members before handing them back.
 */
public class MyFriendsFragment extends PersonListPage {
    @Override
    protected List<ContactPersonInfo> loadPersons(String keyword) throws Exception {
        List<ContactPersonInfo> loaded = loadFrom(ApiUrlProvider.getFriendListUrl(uid()));
        // The list is cleared and refilled while holding its own lock, so code that synchronizes
        // on ContactManager.friends never sees it half replaced; afterwards it holds exactly the
        // loaded friends.
        synchronized (ContactManager.friends) {
            ContactManager.friends.clear();
            ContactManager.friends.addAll(loaded);
        }
        return loaded;
    }

    @Override
    protected void onConfirm(final ArrayList<ContactPersonInfo> picked) {
        Bundle args = getArguments();
        // A missing arguments bundle, or one without "friendGroupId", means there is nothing to
        // save first.
        final String groupId = args == null ? null : args.getString("friendGroupId");
        if (groupId == null) {
            super.onConfirm(picked);
            return;
        }
        final Map<String, String> fields = new HashMap<>();
        fields.put("uid", uid());
        fields.put("id", groupId);
        fields.put("users", ApiUrlProvider.usersJson(picked));
        ThreadPools.execute(new Callable<Object>() {
            @Override
            public Object call() {
                return DepDataLoader.load(ApiUrlProvider.getFriendGroupMembersUrl(), fields, null, String.class);
            }
        }, new AsyncCallback() {
            @Override
            public void onPreExecute() {
                loadingView.setVisibility(android.view.View.VISIBLE);
            }

            @Override
            public void onPostExecute(Object result) {
                // The view is null once the fragment's view has been torn down while the request
                // ran; returning then keeps the callback away from the loading view of a screen
                // that is gone.
                if (getView() == null) {
                    return;
                }
                loadingView.setVisibility(android.view.View.GONE);
                // The loader's answer is cast to TData, and only result 1 counts as the members
                // having been saved.
                TData<?> answer = (TData<?>) result;
                if (answer.getResult() == 1) {
                    // MyFriendsFragment.super reaches the base onConfirm from inside the anonymous
                    // callback; calling this class's override instead would post the members
                    // again.
                    MyFriendsFragment.super.onConfirm(picked);
                } else {
                    ToastUtils2.show(getContext(), answer.getErrorMsg());
                }
            }
        });
    }
}
