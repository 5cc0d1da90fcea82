package com.elnoren.mobile.note.ui;

import android.view.View;

import com.elnoren.mobile.note.NoteApi;
import com.elnoren.study.contacts.ContactPersonInfo;

import java.util.List;

import lib.common.util.ToastUtils2;

/**
 * Lists on the sharers screen the people the notebook is shared with, or says why they could not
 * be loaded.
 */
public class FriendsLoadCallback implements NoteApi.SharedPersonsCallback {
    private final NoteSharePersonListActivity activity;

    public FriendsLoadCallback(NoteSharePersonListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoaded(List<ContactPersonInfo> persons) {
        // The answer may arrive after the screen has begun closing. Its lists and views are left
        // alone then.
        if (activity.isFinishing()) {
            return;
        }
        activity.friendList.clear();
        // persons must not be null, since addAll and isEmpty need a list.
        activity.friendList.addAll(persons);
        activity.personList.refresh();
        activity.noListTipView.setVisibility(persons.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFailed(String message) {
        // Unlike onLoaded, this is shown even when the screen is finishing.
        ToastUtils2.show(activity, message);
    }
}
