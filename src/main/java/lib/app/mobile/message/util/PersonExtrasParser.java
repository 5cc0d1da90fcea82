/*
 * Reads the people a picker returned under "selectedPersonItems"; null extras or a missing list
 * give a new empty list, so the caller never gets null.
 */
package lib.app.mobile.message.util;

import android.os.Bundle;

import com.elnoren.study.contacts.ContactPersonInfo;

import java.util.ArrayList;

/**
 * Reads the people a person picker gave back.
 */
public class PersonExtrasParser {
    public static ArrayList<ContactPersonInfo> parseSelectedPersons(Bundle extras) {
        ArrayList<ContactPersonInfo> persons = extras == null ? null
                : extras.<ContactPersonInfo>getParcelableArrayList("selectedPersonItems");
        return persons == null ? new ArrayList<ContactPersonInfo>() : persons;
    }
}
