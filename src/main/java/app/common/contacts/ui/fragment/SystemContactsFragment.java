/*
 * Reads every phone number in the device contacts, sorted by display name, into ContactPersonInfo
 * entries for the person list page.
 */
package app.common.contacts.ui.fragment;

import android.database.Cursor;
import android.provider.ContactsContract;

import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.page.PersonListPage;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts saved on the phone, each a person with a name and phone number (type 2, uid
 * "-1"), narrowed down by the keyword.
 */
public class SystemContactsFragment extends PersonListPage {
    @Override
    protected List<ContactPersonInfo> loadPersons(String keyword) {
        List<ContactPersonInfo> contacts = new ArrayList<>();
        // The query reads the phone-number rows, so a contact with two numbers yields two entries
        // with the same name.
        Cursor cursor = getContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        // A null cursor from the resolver gives an empty list.
        if (cursor == null) {
            return contacts;
        }
        try {
            while (cursor.moveToNext()) {
                ContactPersonInfo person = new ContactPersonInfo();
                person.setUid("-1");
                person.setName(cursor.getString(0));
                // Spaces are removed from the number, for example "138 0013 8000" becomes
                // "13800138000"; a null number stays null.
                person.setPhone(cursor.getString(1) == null ? null : cursor.getString(1).replace(" ", ""));
                person.setType(2);
                contacts.add(person);
            }
        } finally {
            cursor.close();
        }
        return contacts;
    }
}
