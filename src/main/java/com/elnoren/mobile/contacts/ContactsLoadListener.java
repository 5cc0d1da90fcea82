/*
 * Callback that receives a loaded list of contact people.
 */
package com.elnoren.mobile.contacts;

import com.elnoren.study.contacts.ContactPersonInfo;

import java.util.List;

public interface ContactsLoadListener {
    void onContactsLoaded(List<ContactPersonInfo> contacts);
}
