package app.core.module.contacts.data;

import com.elnoren.study.contacts.ContactPersonInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The people a picker screen picked, handed to the screen that opened it when the result intent
 * does not carry them.
 */
public class SelectedPersonCache {
    private static ArrayList<ContactPersonInfo> selected = new ArrayList<>();

    public static synchronized void setSelected(List<ContactPersonInfo> persons) {
        // Copied, so later changes to the caller's list do not reach the cache; null stores an
        // empty list.
        selected = persons == null ? new ArrayList<ContactPersonInfo>() : new ArrayList<>(persons);
    }

    /** The people last picked; with clear, the cache is emptied as they are taken. */
    public static synchronized ArrayList<ContactPersonInfo> getSelected(boolean clear) {
        // Without clear the same list object is returned each time, so a change by one caller is
        // seen by the next.
        ArrayList<ContactPersonInfo> persons = selected;
        if (clear) {
            selected = new ArrayList<>();
        }
        return persons;
    }
}
