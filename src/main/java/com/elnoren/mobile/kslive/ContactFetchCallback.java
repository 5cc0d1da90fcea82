/*
 * Passes a loaded contact list on to the listener and is tied to the live activity, so results
 * that arrive late can be dropped.
 */
package com.elnoren.mobile.kslive;

import com.elnoren.mobile.contacts.ContactsLoadListener;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.gartetor.task.ListLoadTask;

import java.util.List;

/**
 * Hands the fetched contacts to the live screen's listener.
 */
public class ContactFetchCallback implements ListLoadTask.Callback<ContactPersonInfo> {
    public final KSLiveActivity activity;
    public final ContactsLoadListener listener;

    public ContactFetchCallback(KSLiveActivity activity, ContactsLoadListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onLoaded(List<ContactPersonInfo> list) {
        // Drops the list when no listener was given or the activity is finishing.
        if (listener != null && !activity.isFinishing()) {
            listener.onContactsLoaded(list);
        }
    }
}
