/*
 * Handles the answer to a request for a notebook's current sharers: the persons loaded are marked
 * selected in the chooser's friends fragment, and a failure's message is shown as a toast.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.note.NoteApi;
import com.elnoren.study.contacts.ContactPersonInfo;

import java.util.List;

import lib.common.util.ToastUtils2;

/**
 * Picks, in the friend chooser, the people the notebook is already shared with.
 */
public class ShareFriendsCallback implements NoteApi.SharedPersonsCallback {
    private final SelPersonShareToActivity activity;

    public ShareFriendsCallback(SelPersonShareToActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoaded(List<ContactPersonInfo> persons) {
        // The answer can arrive after the chooser started closing or before its friends fragment
        // has a view; nothing is selected then.
        if (!activity.isFinishing() && activity.friendsFragment.getView() != null) {
            activity.friendsFragment.select(persons);
        }
    }

    @Override
    public void onFailed(String message) {
        ToastUtils2.show(activity, message);
    }
}
