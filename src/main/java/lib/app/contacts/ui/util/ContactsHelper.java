package lib.app.contacts.ui.util;

import com.elnoren.study.contacts.ContactPersonInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands long lists of people from one screen to the next in memory, as they may be too long for
 * an intent.
 */
public class ContactsHelper {
    /**
     * Static, so the lists last as long as the process and are lost with it.
     */
    private static final ArrayList<ContactPersonInfo> selectedPersons = new ArrayList<>();
    private static final ArrayList<ContactPersonInfo> invitePersons = new ArrayList<>();

    public static synchronized void cacheSelectedPersons(List<ContactPersonInfo> persons) {
        // Replaces the cache, never appends to it; null just empties it.
        selectedPersons.clear();
        if (persons != null) {
            selectedPersons.addAll(persons);
        }
    }

    /** The people cached, emptying the cache when clear is set. */
    public static synchronized ArrayList<ContactPersonInfo> getCachedSelectedPersons(boolean clear) {
        // A copy, so the caller's list and the cache do not change each other.
        ArrayList<ContactPersonInfo> persons = new ArrayList<>(selectedPersons);
        if (clear) {
            selectedPersons.clear();
        }
        return persons;
    }

    /** Keeps at most max people to invite. */
    public static synchronized void cacheInvitePersons(List<ContactPersonInfo> persons, int max) {
        invitePersons.clear();
        if (persons != null) {
            // For example, max 50 with 80 people keeps the first 50; with 30 it keeps all 30. A
            // negative max throws.
            invitePersons.addAll(persons.subList(0, Math.min(max, persons.size())));
        }
    }

    public static synchronized ArrayList<ContactPersonInfo> getCachedInvitePersons() {
        return new ArrayList<>(invitePersons);
    }
}
