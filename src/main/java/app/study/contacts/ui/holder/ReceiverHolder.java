package app.study.contacts.ui.holder;

import com.elnoren.study.contacts.ContactPersonInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries the persons picked as receivers between a receiver screen and the pickers it opens,
 * where the list may be too long for an intent.
 */
public class ReceiverHolder {
    private static ArrayList<ContactPersonInfo> selectedPersons;

    public static synchronized void setSelectedPersons(List<ContactPersonInfo> persons) {
        // A copy is kept, so later changes to the caller's list don't reach it. null clears it.
        selectedPersons = persons == null ? null : new ArrayList<>(persons);
    }

    /** The persons held (null if none were put), and with clear, lets go of them. */
    public static synchronized ArrayList<ContactPersonInfo> getSelectedPersons(boolean clear) {
        // The held list itself is handed out, not a copy. A reader that doesn't clear shares it
        // with the next reader.
        ArrayList<ContactPersonInfo> persons = selectedPersons;
        if (clear) {
            selectedPersons = null;
        }
        return persons;
    }
}
