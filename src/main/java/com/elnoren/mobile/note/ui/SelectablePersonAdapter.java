/*
 * Feeds the person selection list from the sharers screen's friendList, which getPersons reads
 * from the activity on each call and does not copy.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.contacts.ui.PersonSelectAdapter;
import com.elnoren.study.contacts.ContactPersonInfo;

import java.util.List;

/**
 * The people of the sharers screen (its friendList).
 */
public class SelectablePersonAdapter extends PersonSelectAdapter {
    private final NoteSharePersonListActivity activity;

    public SelectablePersonAdapter(NoteSharePersonListActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected List<ContactPersonInfo> getPersons() {
        return activity.friendList;
    }
}
