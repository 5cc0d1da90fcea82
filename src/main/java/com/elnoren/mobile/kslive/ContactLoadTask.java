/*
 * Runs off the main thread and adds each given person to the shared ContactManager friends list,
 * unless a contact with that uid is already known. It returns nothing.
 */
package com.elnoren.mobile.kslive;

import android.os.AsyncTask;

import com.elnoren.mobile.contacts.data.ContactManager;
import com.elnoren.study.contacts.ContactPersonInfo;

import java.util.List;

/**
 * Keeps fetched persons in the contact cache, then hands the live's host to the screen.
 */
public class ContactLoadTask extends AsyncTask<Void, Void, Void> {
    public final KSLiveActivity activity;
    public final List<ContactPersonInfo> persons;

    public ContactLoadTask(KSLiveActivity activity, List<ContactPersonInfo> persons) {
        this.activity = activity;
        this.persons = persons;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Holds the lock of the shared friends list for the whole loop, so code that also locks it
        // never sees the batch half added.
        synchronized (ContactManager.friends) {
            for (ContactPersonInfo person : persons) {
                if (ContactManager.getInstance(activity).getContactByUid(person.getUid()) == null) {
                    ContactManager.friends.add(person);
                }
            }
        }
        return null;
    }
}
